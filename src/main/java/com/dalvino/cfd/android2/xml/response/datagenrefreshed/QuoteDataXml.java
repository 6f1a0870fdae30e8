/*
 * One Q entry inside a Quote, made of a price, a side taken from EnumQuotesDirShort, and a
 * quantity, all of them required attributes.
 */
package com.dalvino.cfd.android2.xml.response.datagenrefreshed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Q", strict = false)
public class QuoteDataXml {

	/* Quote price. */
	@Attribute(name = "px")
	private Double px = 1.0;

	/**
	 * Simple maps the qDir text to a constant by its exact name, A or B; any other text fails the
	 * read.
	 */
	@Attribute(name = "qDir")
	private EnumQuotesDirShort direction;

	@Attribute(name = "qty")
	private Integer quantity;

	/**
	 * px starts at 1.0, but because the attribute is required that default only survives on
	 * instances built in code, never on parsed ones.
	 */
	public Double getPx() {
		return px;
	}

	public void setPx(Double px) {
		this.px = px;
	}

	public EnumQuotesDirShort getDirection() {
		return direction;
	}

	public void setDirection(EnumQuotesDirShort direction) {
		this.direction = direction;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("QuoteDataXml:");
		sb.append(" px=");
		sb.append(px);
		sb.append(", direction=");
		sb.append(direction);
		sb.append(", quantity=");
		sb.append(quantity);
		return sb.toString();
	}

}
