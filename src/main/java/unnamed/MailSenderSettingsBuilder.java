/*
 * Builds the settings of a mail report sender from a MailSenderSettings annotation on the
 * context's class. The constructor resolves every field once, replacing a missing annotation or
 * null annotation values with defaults. The getters then only return those fields. call() checks
 * the result and wraps this builder in a SettingsSnapshot.
 */
package unnamed;

import android.content.Context;

/**
 * Settings are read once from a MailSenderSettings annotation on the context's class, with
 * defaults used when the annotation is absent.
 */
public final class MailSenderSettingsBuilder implements ThrowingSupplier, ReportSenderConfig {
   private String body;
   private Context context;
   private boolean enabled;
   private String mailTo;
   private boolean reportAsFile;
   private String reportFileName;
   private String subject;

   public MailSenderSettingsBuilder(Context context) {
      Checks.checkNotNull(context, "arg0");
      MailSenderSettings annotation = context.getClass().getAnnotation(MailSenderSettings.class);
      this.context = context;
      // A class without the annotation gives a disabled builder, and call() accepts a disabled
      // builder whatever its mailTo holds.
      this.enabled = annotation != null;
      String mailTo;
      if(annotation == null) {
         // "ACRA-NULL-STRING" marks an unset mailTo, and call() checks for it.
         mailTo = "ACRA-NULL-STRING";
      } else {
         mailTo = annotation.mailTo();
         if(mailTo == null) {
            // An annotation whose mailTo is null falls back to the same marker, so call() rejects
            // it too.
            mailTo = "ACRA-NULL-STRING";
         }
      }

      this.mailTo = mailTo;
      boolean reportAsFile;
      if(annotation == null) {
         // Without the annotation, the report goes out as a file named "ACRA-report.stacktrace".
         reportAsFile = true;
      } else {
         reportAsFile = annotation.reportAsFile();
      }

      this.reportAsFile = reportAsFile;
      String reportFileName;
      if(annotation == null) {
         reportFileName = "ACRA-report.stacktrace";
      } else {
         reportFileName = annotation.reportFileName();
         if(reportFileName == null) {
            reportFileName = "ACRA-report.stacktrace";
         }
      }

      this.reportFileName = reportFileName;
      // a resource id of 0 means no resource
      int subjectRes = annotation == null ? 0 : annotation.resSubject();
      String subjectText = "";
      if(subjectRes != 0) {
         subjectText = context.getString(subjectRes);
         // The null guard keeps subject non-null: it is either the resource text or an empty
         // string.
         if(subjectText == null) {
            subjectText = "";
         }
      }

      this.subject = subjectText;
      int bodyRes = annotation == null ? 0 : annotation.resBody();
      String bodyText = "";
      if(bodyRes != 0) {
         bodyText = context.getString(bodyRes);
         if(bodyText == null) {
            bodyText = "";
         }
      }

      this.body = bodyText;
   }

   @Override
   public final String getBody() {
      return this.body;
   }

   public final Context getContext() {
      return this.context;
   }

   @Override
   public final boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public final String getMailTo() {
      return this.mailTo;
   }

   @Override
   public final boolean isReportAsFile() {
      return this.reportAsFile;
   }

   @Override
   public final String getReportFileName() {
      return this.reportFileName;
   }

   @Override
   public final String getSubject() {
      return this.subject;
   }

   @Override
   public SettingsSnapshot call() throws ConfigException {
      // Worked cases: with the annotation present and mailTo null, enabled is true and mailTo
      // equals the marker, so call() throws. With no annotation, enabled is false, so call()
      // returns a snapshot.
      if(!this.enabled || !Checks.areEqual(this.mailTo, "ACRA-NULL-STRING")) {
         return new SettingsSnapshot(this);
      } else {
         throw new ConfigException("One of mailTo must not be default");
      }
   }
}
