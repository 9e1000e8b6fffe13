/*
 * Rounds a positive double up to a long while keeping only a few leading digits. Digits above
 * 10^limit are kept as they are, and only the part below that is rounded up to `significance`
 * digits. getDescription shows this rule by running round on sample values.
 */
package com.garrafen.prosper.price;

/**
 * Membulatkan keatas {@link Math#ceil(double)}, dengan keterbatasan digit-
 * digit dibelakang.
 */
public class LimitedSignificanceCeil implements Rounder {

	// batasan digit yang dibulatkan; bagian di atas 10^limit tidak diubah.
	private int limit = 4;

	// digit signifikan yang dipertahankan sebelum pembulatan ke atas.
	private int significance = 2;


	public LimitedSignificanceCeil() {
	}

	public LimitedSignificanceCeil(int pLimit, int pSignificance) {
		limit = pLimit;
		significance = pSignificance;
	}

	public void setLimit(int pLimit) {
		limit = pLimit;
	}

	public void setSignificance(int pSignificance) {
		significance = pSignificance;
	}

	public String getDescription() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Contoh:");
		double nilai = 0.1d;
		// There are limit+3 samples: 0.1, 1.1, 11.1, 111.1 and so on, each ten times the last plus
		// 0.1.
		for (int i = 0; i <= limit + 2; i++) {
			sb.append(" (").append(nilai).append(" -> ").append(round(nilai)).append(')');
			nilai *= 10d;
			nilai += 0.1;
		}
		return sb.toString();
	}

	public long round(final double value) {
		final double log10 = StrictMath.log(10);

		// This gives the number of integer digits, for example 12345.6 gives 5. For zero, negative
		// or NaN input the log is -Infinity or NaN, which casts to a value of 0 or less, so the
		// value falls through to a plain ceil.
		int digit = (int) Math.ceil(StrictMath.log(value) / log10);

		if (digit <= 0 || digit <= significance) {
			return (long) Math.ceil(value);
		}

		long digitTerhormatiDibelakang = 0;
		// With limit 4, 12345.6 keeps 10000 here and leaves 2345.6 to be rounded.
		if (limit > 0 && digit > limit) {
			final double sepersepuluhLimited = StrictMath.pow(10d, (double) limit);
			digitTerhormatiDibelakang = (long) (Math.floor(value / sepersepuluhLimited) * sepersepuluhLimited);
		}

		final double valueSisa = value - digitTerhormatiDibelakang;

		final int digitSisa = (int) Math.ceil(StrictMath.log(valueSisa) / log10);

		long sisaSignificant;

		// With 2345.6 (4 digits) and significance 2, this rounds up to a multiple of 100, giving
		// 2400, so the total is 12400.
		if (digitSisa > significance) {
			final double sepersepuluhSignificant = StrictMath.pow(10d, (double) (digitSisa - significance));
			sisaSignificant = (long) (Math.ceil(valueSisa / sepersepuluhSignificant) * sepersepuluhSignificant);
		} else if (limit > significance) {
			final double sepersepuluhSignificant = StrictMath.pow(10d, (double) (limit - significance));
			sisaSignificant = (long) (Math.ceil(valueSisa / sepersepuluhSignificant) * sepersepuluhSignificant);
		} else {
			sisaSignificant = (long) Math.ceil(valueSisa);
		}

		final long sisaLebihMakin = digitTerhormatiDibelakang + sisaSignificant;

		return sisaLebihMakin;
	}

	@Override
	public String toString() {
		return "Pembulatan ke atas dengan " + significance + " digit signifikan dan dengan maksimum " + limit + " digit";
	}
}
