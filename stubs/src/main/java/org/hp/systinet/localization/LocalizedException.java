/* Stand-in for the host platform: checked exception with a localized message. */
package org.hp.systinet.localization;

/**
 * Checked exception whose message is the text of its L10n.
 */
public class LocalizedException extends Exception {

	private static final long serialVersionUID = -3050389415129335176L;

	private final L10n l10n;

	public LocalizedException(L10n l10n) {
		this.l10n = l10n;
	}

	public LocalizedException(L10n l10n, Throwable cause) {
		super(cause);
		this.l10n = l10n;
	}

	/** The text of the L10n. */
	@Override
	public String getMessage() {
		return l10n == null ? super.getMessage() : l10n.getString();
	}
}
