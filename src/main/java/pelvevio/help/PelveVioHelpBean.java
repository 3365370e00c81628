/*
 * A prototype-scoped controller bean that pages, edits and removes help entries. getPelveVioHelp
 * assembles the entry being edited and merges session-held values into it. editHelp validates its
 * title and message, then saves through the logic service, resets that entry's cache and is logged
 * through @LunaOpLog. Removal follows the same logging path. Entities and pages are kept in fields
 * per bean instance, and prototype scope gives each lookup of the bean a fresh instance.
 */
package pelvevio.help;

import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.data.condition.page.LunaPage;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import pelvevio.common.WebBeanSnsUserSupport;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("pelveVioHelpBean")
public class PelveVioHelpBean
    extends
    WebBeanSnsUserSupport<PelveVioHelp, IPelveVioHelpLogic, PelveVioHelpCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>> {

  /**
   * Request parameter names for the help id and the help type.
   */
  public static final String CAFF_SNS_HELP_ID = "hid";
  public static final String CAFF_SNS_HELP_TYPE = "type";

  public static final String NOTIFY_TITLE_ERROR = "titleError";
  public static final String NOTIFY_MESSAGE_ERROR = "messageError";
  public static final String NOTIFY_EDIT_HELP_OK = "editOk";
  public static final String REMOVE_HELP_OK = "remove_ok";

  private PelveVioHelp _pelveVioHelp;
  private LunaPage<PelveVioHelp> _lunaPage;
  
  public PelveVioHelp getPelveVioHelp() {
    // Built once. A new entity gets a creation date; a non-negative hid replaces it with the
    // stored entry (hid=5 loads entry 5); the last update is then set to now.
    if (_pelveVioHelp == null) {
      _pelveVioHelp = getEntity();
      if (_pelveVioHelp != null) {
        if (_pelveVioHelp.getId() == null) {
          _pelveVioHelp.setCreatedDate(getCurrentTime());
        }
        Long id = getRequestEnv().getParamLong(CAFF_SNS_HELP_ID);
        if (id >= 0) {
          _pelveVioHelp = getEntity(id);
        }
        _pelveVioHelp.setLastUpdate(getCurrentTime());
      }
      if (_pelveVioHelp != null) {
        // The order matters: session values are loaded into params, applied to the entity, and
        // then cleared from params.
        Map<String, Object> params = getParams();
        refreshSession2Params(params);
        refreshSessionParams2Entity(_pelveVioHelp);
        clearSessionParams(params);
      }
    }
    return _pelveVioHelp;
  }

  public LunaPage<PelveVioHelp> getLunaPage() {
    if (_lunaPage == null) {
      // Reads a page of one type from the cache, oldest first.
      int type = getRequestEnv().getParamInt(CAFF_SNS_HELP_TYPE);
      PelveVioHelpCondition condition = getPagingCondition(new PelveVioHelpCondition());
      condition.eqType(type);
      condition.orderByAscCreatedDate();
      _lunaPage = getLogicService().getPageFromCache(condition);
    }
    return _lunaPage;
  }

  public String editHelp() {
    // Puts the request values on the edited entity before validation. Only success sets editOk,
    // since failures set their own notify, and both paths redirect.
    refreshParams2SessionEntity(getPelveVioHelp());
    if (checkParams()) {
      doEditHelp();
      setNotify(NOTIFY_EDIT_HELP_OK);
    }
    return redirect();
  }

  @LunaOpLog(type = LunaOpType.EDIT_HELP)
  protected LunaOpReturn doEditHelp() {
    doEditHelpTX();
    return getHelpOpLogData(getPelveVioHelp());
  }
  private LunaOpReturn getHelpOpLogData(PelveVioHelp pelveVioHelp) {
    // The log text is "[code]caption", e.g. "[2]" followed by INVESTMENT_HELP's caption, along
    // with the entry id and the operator's id.
    return new LunaOpReturn(LunaOpResult.SUCCEED,
      pelveVioHelp.getId(),
      String.format("[%1$s]%2$s",
        pelveVioHelp.getHelpType(),
        pelveVioHelp.getPelveVioHelpType().getCaption()),
      getLoginUser().getId());
  }
  private void doEditHelpTX() {
    // The type is taken from the request and the owner is set to the login user. The cache entry
    // for the id is reset after the save.
    int type = getRequestEnv().getParamInt(CAFF_SNS_HELP_TYPE);
    getPelveVioHelp().setHelpType(type);
    getPelveVioHelp().setUserId(getLoginUser().getId());
    getLogicService().saveEntity(getPelveVioHelp());
    getLogicService().resetCache(getPelveVioHelp().getId());
  }

  public String removeHelp() {
    Long id = getParamLong(CAFF_SNS_HELP_ID);
    // An unknown id removes nothing, yet remove_ok is still set.
    PelveVioHelp entity = getLogicService().getEntity(id);
    if (entity != null) {
      doRemove(entity);
    }
    setNotify(REMOVE_HELP_OK);
    return redirect();
  }

  @LunaOpLog(type = LunaOpType.REMOVE_HELP)
  protected LunaOpReturn doRemove(PelveVioHelp entity) {
    // The log uses the entity fetched before removal.
    getLogicService().removeEntityTX(entity.getId());
    return getHelpOpLogData(entity);
  }

  private boolean checkParams() {
    // && stops at the first failure, so a bad title leaves the message unchecked and sets only
    // titleError.
    if (checkTitle(getPelveVioHelp().getTitle()) && checkMessage(getPelveVioHelp().getMessage())) {
      return true;
    }
    return false;
  }

  private boolean checkTitle(String title) {
    // Needs StrUtil.hasText and a trimmed length of at most 100; for example, "  abc  " counts as
    // 3.
    if (StrUtil.hasText(title) && title.trim().length() <= 100) {
      return true;
    }
    setNotify(NOTIFY_TITLE_ERROR);
    return false;
  }

  private boolean checkMessage(String message) {
    // Same rule as the title, with a limit of 5000.
    if (StrUtil.hasText(message) && message.trim().length() <= 5000) {
      return true;
    }
    setNotify(NOTIFY_MESSAGE_ERROR);
    return false;
  }
  
  
	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		// User logic comes from RuntimeUserService.
		return RuntimeUserService.getRuntimeUserLogic();
	}
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}
}
