/* Stand-in for the host platform: the value types of SDM properties. */
package com.hp.systinet.repository.sdm.desc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.hp.systinet.repository.sdm.properties.SimplePropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.sdm.propertytypes.NameUuidPair;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;

/**
 * Value type of an SDM property. The plain types convert values given in another Java type.
 */
public enum PropertyType {
	TEXT, INTEGER, BOOLEAN, DOUBLE, DATE, CATEGORY, CATEGORY_BAG, NAME_VALUE, NAME_URL, NAME_UUID, RELATION;

	/** A new, empty single value of this type. */
	public SinglePropertyValue newValue() {
		switch (this) {
			case CATEGORY:
				return new Category();
			case CATEGORY_BAG:
				return new CategoryBag();
			case NAME_VALUE:
				return new NameValuePair();
			case NAME_URL:
				return new NameUrlPair();
			case NAME_UUID:
				return new NameUuidPair();
			case RELATION:
				return new DocumentRelationship();
			default:
				return new SimplePropertyValue(this);
		}
	}

	/**
	 * Converts a plain value to the Java type of this type: String, Integer, Boolean, Double or Date.
	 * Dates given as text use the form yyyy-MM-dd or yyyy-MM-dd'T'HH:mm:ss.
	 *
	 * @throws IllegalArgumentException when the value cannot be converted
	 */
	public Object convert(Object value) {
		if (value == null) {
			return null;
		}
		switch (this) {
			case TEXT:
				return value instanceof Date ? format((Date) value) : value.toString();
			case INTEGER:
				return value instanceof Number ? Integer.valueOf(((Number) value).intValue())
					: Integer.valueOf(value.toString().trim());
			case BOOLEAN:
				return value instanceof Boolean ? value : Boolean.valueOf("true".equalsIgnoreCase(value.toString().trim())
					|| "1".equals(value.toString().trim()));
			case DOUBLE:
				return value instanceof Number ? Double.valueOf(((Number) value).doubleValue())
					: Double.valueOf(value.toString().trim());
			case DATE:
				return value instanceof Date ? new Date(((Date) value).getTime()) : parse(value.toString().trim());
			default:
				return value;
		}
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
	}

	private static Date parse(String text) {
		try {
			return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd").parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date: " + text, e);
		}
	}
}
