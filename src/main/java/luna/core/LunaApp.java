/*
 * Application bootstrap singleton. initApp runs once: settings found in package luna.init do their
 * pre-Spring step, every module's packages are added to the Spring scan list, the Spring context
 * is built, each module's init runs in load order, and then the settings do their post-Spring
 * step. Settings and modules are discovered lazily and cached in fields, so later changes to their
 * sources are not seen. The class also serves UI controller beans from the context and runs the
 * registered shutdown callbacks.
 */
package luna.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import luna.core.exception.LunaUiBeanException;
import luna.core.ui.IUiBean;
import luna.util.ArrayUtil;
import luna.util.MiscUtil;
import luna.util.SpringUtil;
import luna.util.module.ILoadOrder;
import luna.util.module.ILunaModule;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;

public enum LunaApp {	
	SINGLETON;
	
	private Log _logger = LogFactory.getLog(LunaApp.class.getSimpleName());
	private boolean _initialized = false;
	private List<IAppSetting> _appSettings;
	private Set<IAppShutdown> _appShutdowns = new HashSet<IAppShutdown>();
	
	private List<ILunaModule> _lunaModules;
	
	public void addAppShutdown(IAppShutdown shutdown){
		_appShutdowns.add(shutdown);
	}
	
	public ApplicationContext getSpringContext(){
		return SpringUtil.SINGLETON.getApplicationContext();
	}
	
	public void initApp(){
		// The flag is set before any step runs, so if a step throws, a later call returns at once
		// instead of retrying.
		if(!_initialized){
			_initialized = true;
		}else{
			return;
		}
		
		//初始化appSetting(在spring初始化之前)
		initAppSettingBeforeInitSpringContext();
		
		//自动加入所有的模块的包到spring扫描器
		addAllThePack2Scan();
		
		//初始化spring容器
		SpringUtil.SINGLETON.initSpringContext();
		
		//初始化模块
		for(ILunaModule module : getLunaModules()){
			// Modules are initialised only after the context exists, so init may fetch beans; an
			// exception here stops the remaining modules and the post-Spring step.
			module.init();
		}
		
		//初始化appSetting之后(在spring初始化之后)
		initAppSettingAfterInitSpringContext();
	}
		
	public void shutdownApp(){
		for(IAppShutdown appShutdown : _appShutdowns){
			try{
				// Exceptions are swallowed so one failing callback does not stop the rest; the set
				// is cleared afterwards, so a second call runs nothing.
				appShutdown.shutdown();
			}catch(Exception e){}
		}
		_appShutdowns.clear();
	}
	
	private void addAllThePack2Scan(){		
		// This is the first call to getLunaModules and it comes after every setting's
		// beforeSpring, so modules added to a setting during beforeSpring are still picked up and
		// cached.
		for(ILunaModule module : getLunaModules()){
			String[] packages = ArrayUtil.toArray(module.getPackages(), new String[0]);
			SpringUtil.SINGLETON.addPackage(packages);
			
			_logger.info(new StringBuilder("----------------> Modules = ").append(module.getLoadOrder()).append(".").append(module.getClass())
					.append(" [").append(module.getName()).append("]").toString());
		}
	}
	
	private List<ILunaModule> getLunaModules(){
		if(_lunaModules == null){
			_lunaModules = new ArrayList<ILunaModule>();
			for(IAppSetting appSetting : getAppSettings()){
				// Only settings that extend AppSettingAbstract contribute modules; other
				// IAppSetting implementations are skipped.
				if(appSetting instanceof AppSettingAbstract){
					AppSettingAbstract appSettingAbstract = (AppSettingAbstract)appSetting;
					Set<ILunaModule> modules = appSettingAbstract.getLunaModules();
					for(ILunaModule m : modules){
						// A module shared by two settings is kept once, compared by equals.
						if(!_lunaModules.contains(m)){
							_lunaModules.add(m);
						}
					}
				}
			}
			//对模块排序
			sortByLoadOrder(_lunaModules);
		}
		return _lunaModules;
	}
	
	private void initAppSettingBeforeInitSpringContext(){		
		for(IAppSetting ap : getAppSettings()){
			ap.beforeSpring();
		}
	}
	
	private void initAppSettingAfterInitSpringContext(){		
		for(IAppSetting ap : getAppSettings()){
			ap.afterSpring();
		}
	}
	
	private List<IAppSetting> getAppSettings(){
		if(_appSettings == null){
			List<IAppSetting> items = MiscUtil.getTypesInPackage(IAppSetting.class, "luna.init");
			// A HashSet drops duplicates by equals before sorting; its iteration order decides how
			// settings with equal load orders are arranged.
			Set<IAppSetting> ass = new HashSet<IAppSetting>(items);
			_appSettings = new ArrayList<IAppSetting>(ass);
			sortByLoadOrder(_appSettings);	
			
			for(IAppSetting appSetting : _appSettings){
				_logger.info(new StringBuilder("----------------> IAppSettings = ").append(appSetting.getLoadOrder()).append(".").append(appSetting.getClass()).toString());
			}
		}
		return _appSettings;
	}
	
	/**
	 * 根据模块加载顺序排序
	 * 
	 * @param items
	 */
	private <T extends ILoadOrder> void sortByLoadOrder(List<T> items){
		 // Collections.sort is stable, so items with equal load orders keep their collected order:
		 // orders 2, 0, 2 sort to 0, 2, 2, and the two 2s stay in the order they came in.
		 Collections.sort(items,
			      new Comparator<T>(){
			        @Override
			        public int compare(T o1, T o2) {
				    	Integer order1 = o1.getLoadOrder(); 
				    	Integer order2 = o2.getLoadOrder();
				    	// compareTo is used instead of subtraction, so extreme values such as
				    	// Integer.MIN_VALUE against 1 still compare correctly.
				    	return order1.compareTo(order2);
				    }
		       });
	}
	
	/**
	 * 获取Ui Bean
	 * 
	 * @param name
	 * @return
	 * @throw LunaUiBeanException 如果根据名称取到的Bean是非IUiBean的bean时。
	 */
	@SuppressWarnings("unchecked")
	public <T extends IUiBean> T getUiBean(String name) {
		Object bean = this.getSpringContext().getBean(name);
		if(bean != null){
			// Both rules must hold: the bean's runtime class must carry @Controller and the bean
			// must implement IUiBean, and LunaUiBeanException names whichever rule failed first.
			if(!bean.getClass().isAnnotationPresent(Controller.class)){
				throw new LunaUiBeanException(new StringBuilder("The bean with name=")
							.append(name).append(" is not with a @Controller annotation.").toString() );
			}else if(!(bean instanceof IUiBean)){
				throw new LunaUiBeanException(new StringBuilder("The bean with name=")
							.append(name).append(" is not a IUiBean.").toString() );
			}
		}
		
		// The cast is unchecked, so a caller expecting a different IUiBean subtype gets a
		// ClassCastException at its own assignment.
		return (T)bean;
	}
	
	/**
	 * 获取UI Bean
	 * 
	 * @param uiBeanClass
	 * @return
	 */
	public <T extends IUiBean> T getUiBean(Class<T> uiBeanClass){
		String beanName = MiscUtil.getBeanNameFirstCharLowcase(uiBeanClass);
		return getUiBean(beanName);
	}
}
