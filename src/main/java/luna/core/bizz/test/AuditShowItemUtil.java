/*
 * JUnit check of an entity wrapper's audit display items against expected rows, in order. It
 * compares the item count first, then each row's title, value and html flag.
 */
package luna.core.bizz.test;

import java.util.List;

import luna.data.IEntityWrapper;
import luna.data.audit.IAuditShowItem;

import org.junit.Assert;

/**
 * 操作记录表示工具类
 */
public final class AuditShowItemUtil
{
	
	/**
	 * 检查实体的EntityWrapper中得到的操作记录展示是否正确
	 * <br />
	 * <br />约定expectedAuditData[index][0]为title, expectedAuditData[index][1]为展示值, 
	 * expectedAuditData[index][2]为html值
	 * @param wrapper 实体
	 * @param expectedAuditData 期望值
	 */
	public static void assertAuditShowItems(IEntityWrapper wrapper, String[][] expectedAuditData)
	{
		List<IAuditShowItem> auditShowItems = wrapper.getAuditingShowData();
		
		Assert.assertEquals(expectedAuditData.length, auditShowItems.size());
		
		for (int i = 0; i < expectedAuditData.length; i++)
		{
			String[] data = expectedAuditData[i];
			IAuditShowItem auditShowItem = auditShowItems.get(i);
			
			Assert.assertEquals("index=" + i, data[0], auditShowItem.getTitle());
			Assert.assertEquals("index=" + i, data[1], auditShowItem.getValue());
			// Only the row's length decides the expected html flag: any third element means html
			// is expected, and its content is never compared.
			if (data.length > 2)
			{
				Assert.assertTrue("index=" + i, auditShowItem.isHtml());
			}
			else
			{
				Assert.assertFalse("index=" + i, auditShowItem.isHtml());
			}
		}
	}
	
}
