/*
 * Drives file upload, listing, deletion and private download through the real servlets with mock
 * requests, acting as whichever user was logged in last. Upload returns JSON from which the id
 * helper extracts fileId. That id is then passed to the ajax servlet for deletion and to the
 * private file servlet for download. The test checks that only the owner's delete takes effect,
 * and that a certificate is readable by its owner and, once R_AUDIT_IDENTITY is granted and the
 * cache reset, by another user.
 */
package cylavan.core.file;

import luna.core.bizz.basicdata.file.LunaFileType;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.test.LoginUtil4Test;
import luna.core.web.servlet.ajax.LunaAjaxServlet;
import luna.core.web.servlet.file.LunaFileUploadServlet;
import luna.core.web.servlet.file.LunaPrivateFileServlet;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPart;
import org.springframework.mock.web.MockServletConfig;

import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

public class FileTest extends TestCaseCylaVanBase {

	/** uploads one file as the page's form posts it and returns the servlet's JSON */
	private String upload(LunaFileType type, String fileName) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/file_upload.do");
		request.addParameter("ft", String.valueOf(type.getValue()));
		// The file body is the bytes of its own name, which is what a download later returns. The
		// part's delete is a no-op, so any call to it by the servlet does nothing.
		request.addPart(new MockPart("file", fileName, fileName.getBytes()) {
			@Override
			public void delete() {
			}
		});
		MockHttpServletResponse response = new MockHttpServletResponse();
		new LunaFileUploadServlet().service(request, response);
		return response.getContentAsString();
	}

	/** asks /luna_ajax.do?hkey=... as the page's script does */
	private String ajax(String hkey, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/luna_ajax.do");
		request.addParameter("hkey", hkey);
		// params alternate name and value: ("uid", "5", "index", "1") adds uid=5 and index=1.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		LunaAjaxServlet servlet = new LunaAjaxServlet();
		// A new servlet is made per call and initialised with an empty mock config before service.
		servlet.init(new MockServletConfig());
		servlet.service(request, response);
		return response.getContentAsString();
	}

	private MockHttpServletResponse download(String fileId) throws Exception {
		// The download path is /file/<id>.jpg, whatever name the file was uploaded with.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/file/" + fileId + ".jpg");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new LunaPrivateFileServlet().service(request, response);
		return response;
	}

	private static String id(String json) {
		// Pulls the digits of fileId out of the JSON, so {"fileId":"42"} gives "42". If the key is
		// absent, the whole string comes back unchanged.
		return json.replaceAll(".*\"fileId\":\"(\\d+)\".*", "$1");
	}

	@Test
	public void uploadListDeleteAndDownload() throws Exception {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();

		String common = upload(LunaFileType.IMAGE_COMMON, "photo.jpg");
		// The first upload is listed under its base name photo with io name 1.jpg. An .exe gets an
		// empty response.
		Assert.assertTrue(common, common.contains("\"fileName\":\"photo\",\"fileIoName\":\"1.jpg\""));
		Assert.assertEquals("", upload(LunaFileType.IMAGE_COMMON, "virus.exe"));

		upload(LunaFileType.IMAGE_USER, "me.png");
		// A user-image upload marks the user wrapper as having an image.
		Assert.assertTrue(((LunaUserWrapperBase) CylaVanUserUtil.SINGLETON.get(user.getId()).getEntityWrapper()).isHasImage());

		String list = ajax("getCommonFiles", "uid", user.getId().toString(), "index", "1");
		Assert.assertTrue(list, list.contains("\"total\":\"1\""));

		String certificate = id(upload(LunaFileType.CERTIFICATE, "idcard.jpg"));
		Assert.assertEquals("idcard.jpg", download(certificate).getContentAsString());

		// Making a new user also makes it the actor for the calls that follow.
		CylaVanUser other = CylaVanUserUtil.SINGLETON.loginUser();
		// another user's ids are dropped: nothing is deleted
		ajax("deleteCommonFiles", "fids", id(common));
		Assert.assertTrue(ajax("getCommonFiles", "uid", user.getId().toString(), "index", "1").contains("\"total\":\"1\""));
		// Without the audit right, the certificate download redirects instead of returning the
		// file.
		Assert.assertNotNull(download(certificate).getRedirectedUrl());
		CylaVanAuthUtil.grantAuth(other, "R_AUDIT_IDENTITY");
		// The cache is reset and the user reloaded from the database, so the login sees the new
		// authority.
		getLogicService(ICylaVanUserCacheLogic.class).resetCache(other.getId());
		LoginUtil4Test.login(CylaVanUserUtil.SINGLETON.getFromDB(other.getId()), CylaVanUserUtil.SINGLETON.getRawPassword());
		Assert.assertEquals("idcard.jpg", download(certificate).getContentAsString());

		LoginUtil4Test.login(CylaVanUserUtil.SINGLETON.getFromDB(user.getId()), password);
		// Back as the owner, the delete returns true and the list total drops to 0.
		Assert.assertEquals("true", ajax("deleteCommonFiles", "fids", id(common)));
		list = ajax("getCommonFiles", "uid", user.getId().toString(), "index", "1");
		Assert.assertTrue(list, list.contains("\"total\":\"0\""));
	}
}
