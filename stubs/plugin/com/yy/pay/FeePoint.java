package com.yy.pay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in plug-in's fee point, read from its catalogue feepoints.csv.
 */
public class FeePoint {
	public enum FeePointType { ON_DEMAND, PERIOD }

	public enum ConfirmType { NO_CONFORM, CONFIRM }

	private final String feeNo;
	private final FeePointType feePointType;
	private final Long cycle;
	private final Long price;
	private final ConfirmType confirmType;
	private final String message;
	private final int count;

	private FeePoint(String[] fields) {
		feeNo = fields[0];
		feePointType = FeePointType.valueOf(fields[1]);
		cycle = fields[2].isEmpty() ? null : Long.valueOf(fields[2]);
		price = Long.valueOf(fields[3]);
		confirmType = ConfirmType.valueOf(fields[4]);
		message = fields[5];
		count = Integer.parseInt(fields[6]);
	}

	public static List<FeePoint> all() throws IOException {
		List<FeePoint> feePoints = new ArrayList<FeePoint>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				FeePoint.class.getResourceAsStream("feepoints.csv"), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				if (!line.isEmpty() && !line.startsWith("#"))
					feePoints.add(new FeePoint(line.split(",", -1)));
		}
		return feePoints;
	}

	/** The fee point numbered feeNo, or null. */
	public static FeePoint find(String feeNo) throws IOException {
		for (FeePoint feePoint : all())
			if (feePoint.feeNo.equals(feeNo))
				return feePoint;
		return null;
	}

	public String getFeeNo() {
		return feeNo;
	}

	public FeePointType getFeePointType() {
		return feePointType;
	}

	public Long getCycle() {
		return cycle;
	}

	public Long getPrice() {
		return price;
	}

	public ConfirmType getConfirmType() {
		return confirmType;
	}

	public String getMessage() {
		return message;
	}

	public int getCount() {
		return count;
	}
}
