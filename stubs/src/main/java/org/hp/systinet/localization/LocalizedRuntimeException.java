/* Stand-in for the host platform: unchecked exception with a localized message. */
package org.hp.systinet.localization;

/**
 * Unchecked exception whose message is the text of its L10n.
 */
public class LocalizedRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 4457012260338962581L;

	private final L10n l10n;

	public LocalizedRuntimeException(L10n l10n) {
		this.l10n = l10n;
	}

	public LocalizedRuntimeException(L10n l10n, Throwable cause) {
		super(cause);
		this.l10n = l10n;
	}

	/** The text of the L10n. */
	@Override
	public String getMessage() {
		return l10n == null ? super.getMessage() : l10n.getString();
	}
}
