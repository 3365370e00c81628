/*
 * Display wrapper around one content entity that adds derived read-only values.
 */
package cylavan.core.hongbao.content;

import luna.data.EntityWrapper;
import luna.util.StrUtil;

public class CylaVanHongBaoContentWrapper extends EntityWrapper<CylaVanHongBaoContent> {
	
	private static final long serialVersionUID = 897608633968727598L;

	public CylaVanHongBaoContentWrapper(CylaVanHongBaoContent entity) {
		super(entity);
	}
	
	
	/**
	 * Returns the entity's description when StrUtil.hasText accepts it, and otherwise the fixed
	 * caption 无, so a view shows that caption instead of blank text.
	 */
	public String getDescriptionD(){
		if(StrUtil.hasText(this.getEntity().getDescription())){
			return this.getEntity().getDescription();
		}else{
			return "无";
		}
	}
}
