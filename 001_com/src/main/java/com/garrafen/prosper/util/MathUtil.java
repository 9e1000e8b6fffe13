/*
 * Null-tolerant arithmetic helpers: a null array or a null element counts as zero instead of
 * failing.
 */
package com.garrafen.prosper.util;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public class MathUtil {
	private MathUtil() {
	}

	@NotNull
	public static BigDecimal safeSumAsBd(Number... numbers) {
		BigDecimal sum = BigDecimal.ZERO;
		if (numbers != null) {
			for (Number number : numbers) {
				if (number instanceof BigDecimal) {
					sum = sum.add((BigDecimal) number);
				} else if (number != null) {
					// Non-BigDecimal values convert through their string form, so a Double 0.1
					// becomes exactly 0.1; a NaN or infinite Double makes the BigDecimal
					// constructor throw NumberFormatException.
					sum = sum.add(new BigDecimal(String.valueOf(number)));
				}
			}
		}
		return sum;
	}

	@NotNull
	public static BigDecimal safeSubtractAsBd(Number target, Number... negated) {
		BigDecimal sum = BigDecimal.ZERO;
		// A null target starts from zero, so safeSubtractAsBd(null, 5) returns -5.
		if (target instanceof BigDecimal) {
			sum = (BigDecimal) target;
		} else if (target != null) {
			sum = new BigDecimal(String.valueOf(target));
		}
		if (negated != null) {
			for (Number number : negated) {
				if (number instanceof BigDecimal) {
					sum = sum.subtract((BigDecimal) number);
				} else if (number != null) {
					sum = sum.subtract(new BigDecimal(String.valueOf(number)));
				}
			}
		}
		return sum;
	}

	public static long safeSumLong(Long... numbers) {
		long result = 0;
		if (numbers != null) {
			for (Long number : numbers) {
				// Plain long and int addition wraps on overflow, so a very large total comes back
				// with the wrong sign.
				if (number != null) result += number;
			}
		}
		return result;
	}

	public static double safeSumDouble(Double... numbers) {
		double result = 0;
		if (numbers != null) {
			for (Double number : numbers) {
				if (number != null) result += number;
			}
		}
		return result;
	}

	public static int safeSumInt(Integer... numbers) {
		int result = 0;
		if (numbers != null) {
			for (Integer number : numbers) {
				if (number != null) result += number;
			}
		}
		return result;
	}

	public static double safeNegate(Double num) {
		// A null input gives 0.
		return num == null ? 0 : -num;
	}
}
