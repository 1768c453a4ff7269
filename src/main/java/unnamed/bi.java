package unnamed;

import android.content.Context;

/**
 * Settings are read once from a z annotation on the context's class, with defaults used when the
 * annotation is absent.
 */
public final class bi implements l5 {
   private String g;
   private Context a;
   private boolean b;
   private String c;
   private boolean d;
   private String e;
   private String f;

   public bi(Context arg0) {
      we.e(arg0, "arg0");
      z annotation = (z)arg0.getClass().getAnnotation(z.class);
      this.a = arg0;
      boolean hasAnnotation;
      if(annotation != null) {
         hasAnnotation = true;
      } else {
         hasAnnotation = false;
      }

      this.b = hasAnnotation;
      String mailTo;
      if(annotation == null) {
         // "ACRA-NULL-STRING" marks an unset mailTo, and a() checks for it.
         mailTo = "ACRA-NULL-STRING";
      } else {
         mailTo = annotation.mailTo();
         if(mailTo == null) {
            mailTo = "ACRA-NULL-STRING";
         }
      }

      this.c = mailTo;
      boolean reportAsFile;
      if(annotation == null) {
         // Without the annotation, reports default to being written to a file.
         reportAsFile = true;
      } else {
         reportAsFile = annotation.reportAsFile();
      }

      this.d = reportAsFile;
      String reportFileName;
      if(annotation == null) {
         reportFileName = "ACRA-report.stacktrace";
      } else {
         reportFileName = annotation.reportFileName();
         if(reportFileName == null) {
            reportFileName = "ACRA-report.stacktrace";
         }
      }

      this.e = reportFileName;
      Integer subjectRes = null;
      Integer resValue;
      if(annotation == null) {
         resValue = null;
      } else {
         resValue = annotation.resSubject();
      }

      // a resource id of 0 means no resource
      if(resValue != null && resValue.intValue() != 0) {
         subjectRes = resValue;
      }

      String subjectText;
      if(subjectRes == null) {
         subjectText = "";
      } else {
         int subjectId = subjectRes.intValue();
         // The text is resolved once, here. An unknown nonzero id makes getString throw, while no
         // resource gives "".
         subjectText = this.d().getString(subjectId);
         if(subjectText == null) {
            subjectText = "";
         }
      }

      this.f = subjectText;
      Integer bodyRes = null;
      if(annotation == null) {
         resValue = null;
      } else {
         resValue = annotation.resBody();
      }

      if(resValue != null && resValue.intValue() != 0) {
         bodyRes = resValue;
      }

      String bodyText;
      if(bodyRes == null) {
         bodyText = "";
      } else {
         int bodyId = bodyRes.intValue();
         bodyText = this.d().getString(bodyId);
         if(bodyText == null) {
            bodyText = "";
         }
      }

      this.g = bodyText;
   }

   public final String c() {
      return this.g;
   }

   public final Context d() {
      return this.a;
   }

   public final boolean e() {
      return this.b;
   }

   public final String f() {
      return this.c;
   }

   public final boolean g() {
      return this.d;
   }

   public final String h() {
      return this.e;
   }

   public final String i() {
      return this.f;
   }

   @Override
   public ai a() throws e {
      // Without the annotation this always builds. With it, a mailTo still set to the sentinel is
      // rejected.
      if(!this.b || !we.a(this.c, "ACRA-NULL-STRING")) {
         return new ai(this);
      } else {
         throw new e("One of mailTo must not be default");
      }
   }
}
