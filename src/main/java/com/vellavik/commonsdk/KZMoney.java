package com.vellavik.commonsdk;

import java.math.BigDecimal;

/**
 * An amount of RMB, kept in fen (1 yuan = 100 fen).
 */
public class KZMoney {
	private BigDecimal fen;

	private KZMoney(BigDecimal fen) {
		this.fen = fen;
	}

	public static KZMoney createFromRMBFen(BigDecimal fen) {
		return new KZMoney(fen);
	}

	/** The amount in yuan as a plain number, for example 5000 fen gives "50". */
	public String toRMBYuanString() {
		BigDecimal yuan = fen.movePointLeft(2).stripTrailingZeros();
		return yuan.scale() < 0 ? yuan.setScale(0).toPlainString() : yuan.toPlainString();
	}
}
