/* Stand-in for the host platform: a localized message, a bundle key with its arguments. */
package org.hp.systinet.localization;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A bundle key with arguments. The text is the bundle entry formatted with MessageFormat, so
 * single quotes in bundle texts must be doubled.
 */
public abstract class L10n implements Serializable {

	private static final long serialVersionUID = 2187532614925508711L;

	private final String key;
	private final List<Object> arguments = new ArrayList<Object>();

	/** A message for the key, with no arguments yet. */
	protected L10n(String key) {
		this.key = key;
	}

	/** A message for the key with the given arguments; null means none. */
	protected L10n(String key, Object[] arguments) {
		this.key = key;
		if (arguments != null) {
			this.arguments.addAll(Arrays.asList(arguments));
		}
	}

	/** The bundle for the locale; it may throw MissingResourceException. */
	protected abstract ResourceBundle getBundle(Locale locale);

	/** The bundle used when the locale's bundle is missing or lacks the key. */
	protected abstract ResourceBundle getDefaultBundle();

	/** Appends an argument and returns this message. */
	public L10n arg(Object argument) {
		arguments.add(argument);
		return this;
	}

	/** The bundle text formatted with the arguments; a missing key gives the key followed by the arguments. */
	public String getString() {
		String pattern = findPattern(true);
		if (pattern == null) {
			pattern = findPattern(false);
		}
		Object[] values = formattableArguments();
		if (pattern == null) {
			return values.length == 0 ? key : key + " " + Arrays.toString(values);
		}
		return new MessageFormat(pattern, Locale.getDefault()).format(values);
	}

	/** Same as getString(). */
	@Override
	public String toString() {
		return getString();
	}

	/** The date and time format of the default locale. */
	public static DateFormat getDateTimeInstance() {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
	}

	private String findPattern(boolean localized) {
		try {
			ResourceBundle bundle = localized ? getBundle(Locale.getDefault()) : getDefaultBundle();
			if (bundle.containsKey(key)) {
				return bundle.getString(key);
			}
		} catch (MissingResourceException e) {
			// no such bundle: try the next one, or fall back to the key
		}
		return null;
	}

	/** Numbers and dates stay as they are; everything else is formatted with String.valueOf. */
	private Object[] formattableArguments() {
		Object[] values = new Object[arguments.size()];
		for (int i = 0; i < values.length; i++) {
			Object argument = arguments.get(i);
			values[i] = (argument instanceof Number || argument instanceof Date) ? argument : String.valueOf(argument);
		}
		return values;
	}
}
