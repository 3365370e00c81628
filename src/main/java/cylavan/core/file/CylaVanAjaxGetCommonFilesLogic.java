/*
 * Returns one page of a user's common images as JSON for an ajax call. The uid and index
 * parameters select the owner and the page. Page size comes from configuration, with a default of
 * 20, and results are ordered newest first. The response carries paging figures and the configured
 * common-file limit as strings, with the file list embedded as a nested JSON string. A uid that is
 * not a long or an index that is not an int gives an empty string.
 */
package cylavan.core.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileCondition;
import luna.core.bizz.basicdata.file.LunaFileType;
import luna.core.logic.LogicAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.JsonUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import org.springframework.stereotype.Service;

@Service("iCylaVanFileGetCommonFilesAjaxLogic")
public class CylaVanAjaxGetCommonFilesLogic extends LogicAbstract implements ICylaVanAjaxGetCommonFilesLogic {

	@Override
	public String getKey() {
		return "getCommonFiles";
	}

	@Override
	public String getServletResponse(HttpServletRequest request, ServletContext servletContext) {
		String uidStr = request.getParameter("uid");
		String indexStr = request.getParameter("index");
		if (StrUtil.isLong(uidStr) && StrUtil.isInt(indexStr)) {
			// file_list_count_in_page defaults to 20 when unset; file_limit_common below is read
			// without a default and is only echoed to the client as maxfilecount.
			int countInPage = WebEnv.SINGLETON.getConfig("file_list_count_in_page", Integer.valueOf(20), Integer.class);
			int maxFileCount = WebEnv.SINGLETON.getConfig("file_limit_common", Integer.class);
			LunaFileCondition cd = new LunaFileCondition();
			cd.eqFileType(LunaFileType.IMAGE_COMMON);
			cd.eqUserId(Long.valueOf(uidStr));
			cd.setIndex(Integer.valueOf(indexStr));
			cd.setCountInPage(countInPage);
			cd.orderByDescCreatedDate();
			ILunaFileLogic fileLogic = (ILunaFileLogic)getService(ILunaFileLogic.class);
			LunaPage<LunaFile> page = fileLogic.getPage(cd);
			List<Map<String, String>> fileList = new ArrayList<Map<String, String>>();
			Map<String, String> d;
			// Each file becomes a map of id, trimmed display name as title, and trimmed stored
			// name as name.
			for (LunaFile f : page.getItems()) {
				d = new HashMap<String, String>();
				d.put("id", f.getId().toString());
				d.put("title", f.getName().trim());
				d.put("name", f.getIoName().trim());
				fileList.add(d);
			}
			Map<String, String> data = new HashMap<String, String>();
			data.put("pages", String.valueOf(page.getPageCount()));
			// The index is taken from the returned page rather than from the request parameter.
			data.put("index", String.valueOf(page.getIndex()));
			data.put("countinpage", String.valueOf(countInPage));
			data.put("maxfilecount", String.valueOf(maxFileCount));
			data.put("total", String.valueOf(page.getTotalCount()));
			// The list is serialized on its own first, so "list" holds a JSON string inside the
			// outer object and the client must parse it a second time.
			data.put("list", JsonUtil.toJson(fileList));
			return JsonUtil.toJson(data);
		}
		return "";
	}

}
