/*
 * Spring repository bean named dbFacadeHibernate; its only change is that the inner DAO is
 * injected by name from the dAOHibernate bean.
 */
package luna.core.db;

import javax.annotation.Resource;

import luna.data.IDAO;

import org.springframework.stereotype.Repository;

@Repository("dbFacadeHibernate")
public class DbFacadeHibernate extends DbFacadeAbstract {

	@Resource(name="dAOHibernate")
	@Override
	public void setInnerDAO(IDAO innerDAO) {
		super.setInnerDAO(innerDAO);
	}	
}
