/*
 * Map that fills itself with UI beans from the application's Spring context as keys are requested.
 * On a miss, get treats the key as a bean name, binds the bean to a request environment built from
 * the current Faces request, and caches it under that name, so later gets on the same map return
 * the same bean.
 */
package luna.core.web.jsf;

import java.util.HashMap;

import luna.core.LunaApp;
import luna.core.ui.ILunaRequestEnv;
import luna.core.ui.IUiBean;
import luna.core.ui.LunaRequestEnv;
import luna.core.ui.WebBeanAbstract;
import luna.util.StrUtil;
import luna.util.web.WebUtil;

/**
 * 从Spring中获取一个UI纯Bean。是LunaRequestEnv&UIBean的桥梁
 */
public class Bean extends HashMap<String, IUiBean> {

	private static final long serialVersionUID = 4612935606190652754L;

	@Override
	public IUiBean get(Object key) {
		if (key == null || !StrUtil.hasText(key.toString()))
			return null;
		IUiBean bean = super.get(key);
		if (bean == null) {
			bean = addBean(key);
		}
		return bean;
	}

	/**
	 * Throws IllegalArgumentException when Spring has no bean of that name. WebBeanAbstract beans
	 * are given the passed environment so they can read request parameters.
	 */
	public static IUiBean getBean(Object key, ILunaRequestEnv requestEnv) {
		IUiBean bean = null;
		String beanName = key.toString();
		if (!LunaApp.SINGLETON.getSpringContext().containsBean(beanName)) {
			throw new IllegalArgumentException(String.format(
					"No UIBean named \"%1$s\" exists, "
							+ "please check it's module is added to LunaApp "
							+ "or it has the right annotation @Controller.",
					beanName));
		}
		bean = LunaApp.SINGLETON.getUiBean(beanName);

		if (bean instanceof WebBeanAbstract) { // 为具有请求参数的Bean设置输入参数。
			WebBeanAbstract webBeanAbstract = (WebBeanAbstract) bean;
			webBeanAbstract.setRequestEnv(requestEnv);
		}
		return bean;
	}

	private IUiBean addBean(Object key) {
		String beanName = key.toString();
		ILunaRequestEnv requestEnv = new LunaRequestEnv(
				WebUtil.getRequestFromFaces());
		IUiBean bean = getBean(beanName, requestEnv);
		super.put(beanName, bean);
		return bean;
	}

}
