/*
 * Converts BigDecimal to plain text and back; null becomes "" and blank text becomes zero, so null
 * round-trips to ZERO.
 */
package fr.brivoro.currency.model.converter;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

public class BigDecimalTypeConverter {
	public String bigDecimalToString(final BigDecimal object) {
		// toPlainString avoids exponent form, so 1E+3 is written as "1000".
		return object == null ? "" : object.toPlainString();
	}

	public BigDecimal stringToBigDecimal(final String value) {
		return StringUtils.isBlank(value) ? BigDecimal.ZERO : new BigDecimal(value);
	}

}
