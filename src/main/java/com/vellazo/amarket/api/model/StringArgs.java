/*
 * Holds a single string as protostuff field 0, with no accessors.
 */
package com.vellazo.amarket.api.model;

import com.dyuproject.protostuff.Tag;

public class StringArgs {
	@Tag(0) private String value; 
}
