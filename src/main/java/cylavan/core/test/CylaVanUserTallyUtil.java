/*
 * Test helpers that check a user's fund tally records. Each method gets the tally bean from the
 * test base and builds a condition on the user id, newest created date first. Single-record checks
 * read one entity, and the multi-row check reads one page whose size is the number of expected
 * rows. All four assertLastestTally overloads end in the BigDecimal-with-note version, so the
 * field comparisons live in one place.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.List;

import luna.core.test.TestCaseLunaCoreBase;
import luna.data.condition.page.LunaPage;
import luna.util.StrUtil;

import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.tally.ICylaVanFundTallyLogic;
import cylavan.core.fund.tally.CylaVanFundTally;
import cylavan.core.fund.tally.CylaVanFundTallyBean;
import cylavan.core.fund.tally.CylaVanFundTallyCondition;
import cylavan.core.fund.tally.CylaVanFundTallyWrapper;

import org.junit.Assert;

public final class CylaVanUserTallyUtil
{
	/**
	 * Passes only when the user-filtered query returns no tally at all. The descending order does
	 * not change the outcome here.
	 */
	public static void assertNoTally( Long userId )
	{
		CylaVanFundTallyBean bean = TestCaseLunaCoreBase.getUiBeanStatic( CylaVanFundTallyBean.class );
		ICylaVanFundTallyLogic logic = bean.getLogicService();
		CylaVanFundTallyCondition cd = new CylaVanFundTallyCondition();
		cd.eqUserId( userId );
		cd.orderByDescCreatedDate();
		CylaVanFundTally tally = logic.getEntity( cd );
		Assert.assertNull( tally );
	}
	
	/**
	 * Returns the newest tally for the user, or whatever getEntity gives when none exists, without
	 * asserting anything.
	 */
	public static CylaVanFundTally getLastTally( Long userId )
	{
		CylaVanFundTallyBean bean = TestCaseLunaCoreBase.getUiBeanStatic( CylaVanFundTallyBean.class );
		ICylaVanFundTallyLogic logic = bean.getLogicService();
		CylaVanFundTallyCondition cd = new CylaVanFundTallyCondition();
		cd.eqUserId( userId );
		cd.orderByDescCreatedDate();
		return logic.getEntity( cd );
	}
	
	/**
	 * Amount and balance are parsed with new BigDecimal(String), which keeps the written scale.
	 * Because assertEquals uses BigDecimal.equals, "10" and "10.00" do not match, so write them in
	 * the scale the tally stores. A malformed string throws NumberFormatException before any query
	 * runs.
	 */
	public static CylaVanFundTally assertLastestTally(
			Long userId, FundTallyType tallyType, String amount, String balance
			, Long fkey )
	{
		return assertLastestTally( userId, tallyType
				, new BigDecimal( amount ), new BigDecimal( balance ), fkey );
	}
	
	public static CylaVanFundTally assertLastestTally(
			Long userId, FundTallyType tallyType, String amount, String balance
			, Long fkey, String note )
	{
		return assertLastestTally( userId, tallyType
				, new BigDecimal( amount ), new BigDecimal( balance ), fkey, note );
	}
	
	/**
	 * Passes an empty note, so the note comparison in the full overload is left out.
	 */
	public static CylaVanFundTally assertLastestTally(
			Long userId, FundTallyType tallyType, BigDecimal amount
			, BigDecimal balance, Long fkey )
	{
		return assertLastestTally( userId, tallyType
				, amount, balance, fkey, "" );
	}
	
	public static CylaVanFundTally assertLastestTally(
			Long userId, FundTallyType tallyType, BigDecimal amount
			, BigDecimal balance, Long fkey, String note )
	{
		CylaVanFundTallyBean bean = TestCaseLunaCoreBase.getUiBeanStatic( CylaVanFundTallyBean.class );
		ICylaVanFundTallyLogic logic = bean.getLogicService();
		CylaVanFundTallyCondition cd = new CylaVanFundTallyCondition();
		cd.eqUserId( userId );
		cd.orderByDescCreatedDate();
		CylaVanFundTally tally =logic.getEntity( cd );
		// If the user has no tally, getEntity's result is dereferenced here, so the test fails
		// with an exception rather than an assertion message.
		CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally.getEntityWrapper();
		Assert.assertEquals( userId, tally.getUserId() );
		Assert.assertEquals( tallyType, tally.getFundTallyType() );
		Assert.assertEquals( amount, tally.getAmount() );
		Assert.assertEquals( balance, tally.getBalance() );
		Assert.assertEquals( fkey, tally.getFkey() );
		// The note is compared only when StrUtil.hasText(note) holds. Callers that don't care
		// about the note pass an empty string.
		if( StrUtil.hasText( note ) )
		{
			Assert.assertEquals( note, tallyWrapper.getNote() );
		}
		return tally;
	}
	
	/**
	 * Each row of data is {FundTallyType, BigDecimal amount, BigDecimal balance, Long fkey, note},
	 * listed newest first. For example, two rows check the user's two most recent tallies in that
	 * order.
	 */
	public static void assertLastSomeTallys(
			Long userId, Object[][] data )
	{
		CylaVanFundTallyBean bean = TestCaseLunaCoreBase.getUiBeanStatic( CylaVanFundTallyBean.class );
		ICylaVanFundTallyLogic logic = bean.getLogicService();
		CylaVanFundTallyCondition cd = new CylaVanFundTallyCondition();
		cd.eqUserId( userId );
		// Page size equals the number of expected rows, so only those newest tallies are loaded at
		// page index 1.
		cd.setCountInPage( data.length );
		cd.setIndex( 1 );
		cd.orderByDescCreatedDate();
		LunaPage<CylaVanFundTally> page = logic.getPage( cd );
		// Fails when the user has fewer tallies than expected rows, before any per-row check runs.
		Assert.assertEquals( data.length, page.getItems().size() );
		for( int i=0;i<data.length;i++ )
		{
			Object[] d = data[ i ];
			CylaVanFundTally tally = page.getItems().get( i );
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally.getEntityWrapper();
			FundTallyType tallyType = (FundTallyType) d[ 0 ];
			BigDecimal amount = (BigDecimal) d[ 1 ];
			BigDecimal balance = (BigDecimal) d[ 2 ];
			Long fkey = (Long) d[ 3 ];
			// The note cell is converted with toString(), so a null cell throws. Use an empty
			// string to skip the note check for that row.
			String note = d[ 4 ].toString();
			// The "i=" message names the failing row.
			Assert.assertEquals( "i="+i, userId, tally.getUserId() );
			Assert.assertEquals( "i="+i, tallyType, tally.getFundTallyType() );
			Assert.assertEquals( "i="+i, amount, tally.getAmount() );
			Assert.assertEquals( "i="+i, balance, tally.getBalance() );
			Assert.assertEquals( "i="+i, fkey, tally.getFkey() );
			if( StrUtil.hasText( note ) )
			{
				// Reads the note through getFundTallyNote(), unlike the single-tally check, which
				// uses the wrapper's getNote().
				Assert.assertEquals( "i="+i, note, tallyWrapper.getFundTallyNote().getNote() );
			}
		}
	}
	
	public static void assertLastSomeTallys(
			Long userId, List<Object[]> data )
	{
		// Copies the list rows into an array so the array overload does all the checking.
		Object[][] dataArray = new Object[ data.size() ][];
		for( int i=0;i<dataArray.length;i++ )
		{
			dataArray[ i ] = data.get( i );
		}
		assertLastSomeTallys( userId, dataArray );
	}

}
