package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/** A context whose resources speak the given language. */
public class LocaleContextWrapper extends ContextWrapper {
	private LocaleContextWrapper(Context base) {
		super(base);
	}

	/** A null locale leaves the context as it is. */
	public static Context wrap(Context context, Locale locale) {
		if (locale == null) {
			return context;
		}
		Locale.setDefault(locale);
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		return new LocaleContextWrapper(context.createConfigurationContext(configuration));
	}
}
