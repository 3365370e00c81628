/*
 * Spring service that registers the lending module and the community module when the app setting
 * is constructed.
 */
package luna.init;

import luna.core.AppSettingAbstract;
import pelvevio.LunaModulePelveVioCommuntiy;
import cylavan.core.LunaModuleCylaVanCore;

import org.springframework.stereotype.Service;

/**
 * 定义P2P借贷(cylavan)和论坛(pelvevio)组件
 */
@Service
public class AppSettingCylaVan extends AppSettingAbstract {
	public AppSettingCylaVan() {
		this.addLunaModule(new LunaModuleCylaVanCore(), new LunaModulePelveVioCommuntiy());
	}
}
