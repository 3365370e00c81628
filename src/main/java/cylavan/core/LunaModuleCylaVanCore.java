/*
 * Module descriptor that adds the cylavan.core package, with a load order just past
 * LunaModuleBaseAfterDb. init registers CylaVanUser with the shared entity-relation map, so
 * user-authority and user-role links resolve for this user type. It pulls the logic facade from
 * the Spring context and builds both relation engines from the authority, role and user logic
 * services. It stores those engines in the factory's map and finally adds the home page to the
 * site-static URL list.
 */
package cylavan.core;

import luna.core.LunaApp;
import luna.core.bizz.basicdata.user.authority.ILunaAuthorityLogic;
import luna.core.bizz.basicdata.user.authority.ILunaUserAuthorityRelationLogic;
import luna.core.bizz.basicdata.user.relation.EntityRelationEngineFactory;
import luna.core.bizz.basicdata.user.relation.UserAuthorityRelationEngine;
import luna.core.bizz.basicdata.user.relation.UserRoleRelationEngine;
import luna.core.bizz.basicdata.user.role.ILunaRoleLogic;
import luna.core.bizz.basicdata.user.role.ILunaUserRoleRelationLogic;
import luna.core.bizz.basicdata.user.role.LunaUserRoleRelation;
import luna.core.bizz.sys.sitestatic.ILunaSiteStaticLogic;
import luna.core.logic.ILogicFacade;
import luna.core.logic.LogicFacade;
import luna.core.module.LunaModuleBaseAfterDb;
import luna.util.MiscUtil;
import luna.util.WebEnv;
import luna.util.module.LunaModuleAbstract;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;

/**
 * Registers this module's package and wires CylaVanUser into the shared user-relation engines
 * during init.
 */
public class LunaModuleCylaVanCore extends LunaModuleAbstract {

    public LunaModuleCylaVanCore() {
        super();
        this.addPackage("cylavan.core");
        // The order is read from a fresh LunaModuleBaseAfterDb instance and raised by one, so this
        // module's order always sits directly past that one.
        this.setLoadOrder(new LunaModuleBaseAfterDb().getLoadOrder() + 1);
    }

    @Override
    public void init() {
        // The facade is fetched by LogicFacade's bean name with its first character lowercased.
        ILogicFacade logicService = (ILogicFacade) LunaApp.SINGLETON.getSpringContext().getBean(MiscUtil.getBeanNameFirstCharLowcase(LogicFacade.class));
        EntityRelationEngineFactory.SINGLETON.getEntityRelations(logicService);
        // P2pUser relation
        UserAuthorityRelationEngine authorityRegEngine
            = new UserAuthorityRelationEngine<>(
                logicService.getService(ILunaAuthorityLogic.class),
                logicService.getService(ILunaUserAuthorityRelationLogic.class),
                logicService.getService(ICylaVanUserLogic.class));
        // Marks CylaVanUser as the A side of the user-authority relation; the user logic service
        // passed above supplies those entities.
        authorityRegEngine.setEnityAClass(CylaVanUser.class);
        // The authority engine is keyed by CylaVanUser.class in the shared relation map.
        EntityRelationEngineFactory.SINGLETON.getEntityRelations(logicService).put(CylaVanUser.class, authorityRegEngine);

        UserRoleRelationEngine roleRegEngine
            = new UserRoleRelationEngine<>(
                logicService.getService(ILunaRoleLogic.class),
                logicService.getService(ILunaUserRoleRelationLogic.class),
                logicService.getService(ICylaVanUserLogic.class));
        roleRegEngine.setEnityAClass(CylaVanUser.class);
        // The role engine goes under LunaUserRoleRelation.class, a different key, so it does not
        // replace the authority engine stored under CylaVanUser.class.
        EntityRelationEngineFactory.SINGLETON.getEntityRelations(logicService).put(LunaUserRoleRelation.class, roleRegEngine);

        // The home page is kept as a static copy (/index.html) by SiteStaticTask.
        logicService.getService(ILunaSiteStaticLogic.class).addSiteURL(WebEnv.SINGLETON.getConfig("web_root") + "/index.htm");
    }

}
