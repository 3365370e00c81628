/*
 * Plain IValueCaption holding a caption and an int value, both fixed at construction and with no
 * setters.
 */
package cylavan.core.enums;

import luna.util.IValueCaption;

public class ValueCaptionWrapper implements IValueCaption {

	private String _caption;
	private int	_value;

	public ValueCaptionWrapper(String caption, int value) {
		_caption = caption;
		_value = value;
	}

	@Override
	public String getCaption() {
		return _caption;
	}

	@Override
	public int getValue() {
		return _value;
	}

}
