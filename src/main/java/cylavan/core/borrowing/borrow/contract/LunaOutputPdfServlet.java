/*
 * Serves a borrow contract as a PDF at /pdf.do. A GET must pass the permission check, brid must be
 * numeric, and the bidder must have receipt plans for that borrow. If all three hold, the servlet
 * looks for a cached PDF named from uid and brid. When none exists, it fetches the contract page
 * from the local server, renders it with PdfContractMaker and keeps the file for later requests.
 * The file is then streamed to the client. When any check fails, the method writes nothing to the
 * response.
 */
package cylavan.core.borrowing.borrow.contract;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.core.web.servlet.file.LunaDownLoadFileServletBase;
import luna.util.IoUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.web.WebPageUtil;

import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.jsoup.nodes.Document;

@WebServlet(name = "LunaOutputPdfServlet", urlPatterns = { "/pdf.do" })
public class LunaOutputPdfServlet extends LunaDownLoadFileServletBase {
	private static final long	serialVersionUID	= -780145385259377193L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if (isCanViewContract(req)) {
			String uid = req.getParameter("uid");
			String brid = req.getParameter("brid");
			// brid becomes part of a file path and a URL, so only numeric ids are accepted
			if (StrUtil.isLong(brid) && hasReceiptPlan(getBidder(req), Long.valueOf(brid))) {
				// uid is numeric here too: the permission check needs a non-null bidder, and
				// getBidder only resolves one when uid parses as a long.
				String pdfFilePath = getPdfFilePath(uid, brid);
				// Locking on the interned path makes concurrent requests for the same contract
				// wait while one of them renders it; requests for other contracts are not blocked.
				synchronized (pdfFilePath.intern()) {
					if (!IoUtil.existFileOrFolder(pdfFilePath)) {
						IoUtil.mkFileFolder(pdfFilePath);
						String localhost = "http://localhost:8080";
						String webroot = WebEnv.SINGLETON.getConfig("web_root");
						String contractURL = String.format("%1$s/trade/borrow/borrow_contract.htm?uid=%2$s&brid=%3$s", localhost, uid, brid);
						// The rendered HTML of the contract view is fetched with the current
						// request passed along, and that markup is what PdfContractMaker reads.
						Document doc = WebPageUtil.getPage(contractURL, req);
						PdfContractMaker maker = new PdfContractMaker();
						// A failed rendering leaves no file behind, so the next request makes it again.
						if (!maker.makePDF(doc, webroot, pdfFilePath)) {
							new File(pdfFilePath).delete();
						}
					}
				}

				// Checked again outside the lock, because a failed rendering has deleted the file.
				if (IoUtil.existFileOrFolder(pdfFilePath)) {
					pushFile2client(req, resp, pdfFilePath);
				}
			}
		}
	}

	private boolean hasReceiptPlan(CylaVanUser bidder, Long borrowId) {
		if (bidder == null) {
			return false;
		}
		CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		cd.eqUserId(bidder.getCylaVanUserId());
		cd.eqBorrowId(borrowId);
		ICylaVanReceiptPlanLogic logic = getLogicService(ICylaVanReceiptPlanLogic.class);
		List<CylaVanReceiptPlan> plans = logic.getItemsFromCache(cd);
		return plans != null && !plans.isEmpty();
	}

	// Example: uid "7" and brid "45" give "<path_private_file>/pdf/7_45.pdf".
	private String getPdfFilePath(String uid, String brid) {
		String pathRoot = WebEnv.SINGLETON.getConfig("path_private_file");
		return String.format("%1$s/pdf/%2$s_%3$s.pdf", pathRoot, uid, brid);
	}

	public CylaVanUser getBidder(HttpServletRequest req) {
		String encriptIdStr = req.getParameter("uid");
		if (StrUtil.isLong(encriptIdStr)) {
			ICylaVanUserCacheLogic userCacheLogic = getLogicService(ICylaVanUserCacheLogic.class);
			Long userId = MiscUtil.getDecriptLong(Long.valueOf(encriptIdStr));
			return userCacheLogic.getValueFromCache(userId);
		}
		return null;
	}

	public boolean isCanViewContract(HttpServletRequest req) {
		CylaVanUser bidder = getBidder(req);
		CylaVanUser loginUser = (CylaVanUser) getLoginUser(req);
		ICylaVanBorrowContractLogic borrowContractLogic = getLogicService(ICylaVanBorrowContractLogic.class);
		return borrowContractLogic.isCanViewContract(bidder, loginUser);
	}

}
