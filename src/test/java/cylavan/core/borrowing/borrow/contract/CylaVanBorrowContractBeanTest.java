/*
 * Tests who may view a loan contract, and the rendering of a contract page into a PDF. The first
 * test opens a 2000.00 loan for bidding, and two bids fill it. It makes the loan successful,
 * checks the lender's view of his contract, then checks that another logged-in user is refused.
 * The second test parses a small HTML contract with Jsoup and writes it with PdfContractMaker to a
 * temp file. It then reads the first page back with iText to check that the Chinese text is
 * present.
 */
package cylavan.core.borrowing.borrow.contract;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

import org.jsoup.Jsoup;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import cylavan.core.borrowing.LoansTestData;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.test.CylaVanBidUtil;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.user.CylaVanUser;
import luna.core.test.LoginUtil4Test;
import luna.util.MiscUtil;

public class CylaVanBorrowContractBeanTest extends TestCaseCylaVanBase {

	private final Date _now = new Date();

	@Before
	public void prepare() throws Exception {
		LoansTestData.prepare();
	}

	@Test
	public void onlyTheLenderSeesHisContract() {
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.setAmount(new BigDecimal("2000.00")).submitDraftBorrow2BiddingEx(_now);
		CylaVanUser lender = CylaVanUserUtil.SINGLETON.loginUser("2000.00", _now);
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		// The lender takes 1500.00 and a newly created bidder the remaining 500.00, so the whole
		// 2000.00 is bid before makeSuccessful.
		CylaVanBidUtil.bid(borrow.getId(), "1500.00");
		CylaVanBidUtil.bidWithBidderCreating(borrow.getId(), "500.00");
		CylaVanBorrowUtil.makeSuccessful(borrow, _now);

		LoginUtil4Test.login(lender, password);
		CylaVanBorrowContractBean bean = contractBean(lender, borrow);
		Assert.assertTrue(bean.isCanViewContract());
		// The lender is expected to have three receipt plans whose capital totals 1,500.00, his
		// bid, formatted with a grouping comma.
		Assert.assertEquals(3, bean.getUserReceipt4Borrow().size());
		Assert.assertEquals("1,500.00", bean.getUserHasReceipt4BorrowTotalCapitalD());

		CylaVanUserUtil.SINGLETON.loginUser();
		// With another user logged in, the same uid and brid no longer allow viewing the contract.
		Assert.assertFalse(contractBean(lender, borrow).isCanViewContract());
	}

	@Test
	public void theContractPageBecomesAPdfWithItsChineseText() throws Exception {
		String page = "<div id='cContract'><h2 id='cTitle'>借款协议</h2><p id='cSiteURL'>http://localhost</p><div class='cContent'>"
				+ "<div class='cWithUser'><span class='cText'>出借人：</span><span class='cUser'>lender甲</span></div>"
				+ "<div class='cTable'><table><tr class='cHeader'><td class='cTdChinese' style='width:50%'>本金</td><td style='width:50%'>2027-01-17</td></tr>"
				+ "<tr><td class='t_r'>1,500.00</td><td class='t_c'>15.00</td></tr></table></div></div></div>";
		File pdf = File.createTempFile("contract", ".pdf");
		// makePDF takes the parsed page, a base URI built from the src/main/webapp folder, and the
		// output path, and must return true.
		Assert.assertTrue(new PdfContractMaker().makePDF(Jsoup.parse(page), new File("src/main/webapp").toURI().toString(), pdf.getPath()));
		String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
		// The extracted text doubles as the failure message. The two spans of the user div are
		// expected to come out joined with no space between them.
		Assert.assertTrue(text, text.contains("借款协议") && text.contains("出借人：lender甲") && text.contains("本金"));
		pdf.delete();
	}

	/**
	 * Points a new contract bean at a lender and a loan: uid carries the lender id encoded by
	 * MiscUtil.getEncriptLong, and brid carries the plain loan id.
	 */
	private CylaVanBorrowContractBean contractBean(CylaVanUser lender, CylaVanBorrow borrow) {
		CylaVanBorrowContractBean bean = getUiBean(CylaVanBorrowContractBean.class);
		bean.getRequestEnv().addParam("uid", MiscUtil.getEncriptLong(lender.getId()).toString());
		bean.getRequestEnv().addParam("brid", borrow.getId().toString());
		return bean;
	}
}
