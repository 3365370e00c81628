/*
 * Spring service for LunaFile entities; all behaviour comes from LogicCacheUserBeseAbstract, which
 * this class binds to LunaFile through getEntityClass.
 */
package cylavan.core.file;

import luna.core.bizz.basicdata.file.LunaFile;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanFileLogic")
public class CylaVanFileLogic extends LogicCacheUserBeseAbstract<LunaFile> implements ICylaVanFileLogic {

	@Override
	public Class<LunaFile> getEntityClass() {
		return LunaFile.class;
	}

}
