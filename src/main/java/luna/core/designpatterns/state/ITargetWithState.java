/*
 * Entity whose current state is a typed value-caption enum with get and set.
 */
package luna.core.designpatterns.state;

import luna.data.IEntity;
import luna.util.IValueCaptionEnum;

public interface ITargetWithState<STATE extends IValueCaptionEnum> extends IEntity {
	STATE getStateEnum();
	void setStateEnum(STATE stateEnum);
}
