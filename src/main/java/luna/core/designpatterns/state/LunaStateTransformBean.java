/*
 * Prototype-scoped web controller binding the transform entity, its logic and its condition type
 * to WebBeanAbstract; it adds nothing.
 */
package luna.core.designpatterns.state;

import luna.core.ui.WebBeanAbstract;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("lunaStateTransformBean")
@Scope("prototype")
public class LunaStateTransformBean extends WebBeanAbstract<LunaStateTransform, ILunaStateTransformLogic, LunaStateTransformCondition> {
}
