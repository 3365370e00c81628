/*
 * Generic JUnit base for create, modify, delete and list tests of one entity type through its UI
 * bean. The subclass's generic arguments are resolved by index: 0 for the UI bean, 1 for the
 * logic, 2 for the entity. Entities are created with the no-argument constructor and filled from
 * {fieldName, value} rows. Row counts from DbUtil4Test confirm inserts and deletes. Subclasses
 * must supply non-null property rows, because the default getRandomEntityProperties gives null and
 * setProperties iterates over the rows.
 */
package luna.core.test;

import java.util.Date;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.ui.IUiBean;
import luna.core.ui.WebBeanAbstract;
import luna.data.IEntity;
import luna.data.hibernate.fortest.DbUtil4Test;
import luna.util.MiscUtil;
import luna.util.TestUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.Assert;
import org.junit.Test;

/**
 * 通过UiBean对实体的增删改进行测试
 * 
 * @param <U>
 * @param <L>
 * @param <D>
 */
@SuppressWarnings("unchecked")
public abstract class TestCase3LogicLayerAbstract<U extends IUiBean<D>, L extends ILogic, D extends IEntity>
    extends TestCaseLunaCoreBase {

  private final Log logger = LogFactory.getLog(getClass());

  private Class<D> _entityClass;
  private Class<L> _logicServiceClass;
  private Class<U> _uiBeanClass;

  /**
   * 以Map形式设置各种参数<br>
   * <pre>
 Map<String, String> params = new HashMap<String, String>();
 TestUtil.put2Params(params, Const.ACTION, EntityUiBean.CMD_SECURITY_LEVEL);
 TestUtil.put2Params(params, Const.Security.SECURITY_LEVEL,
     Securitylevel.THREAT);
   * </pre><br>
   * 
   * @param params
   * @return
   */
  protected U getBeanWithParamsFilled2DoAction(Map<String, String> params) {
    // A fresh LunaRequestEnvTest is attached only to WebBeanAbstract beans. The overload below
    // casts unconditionally, so beans are expected to extend it.
    U bean = getUiBean();
    if (bean instanceof WebBeanAbstract) {
      WebBeanAbstract webBean = (WebBeanAbstract) bean;
      webBean.setRequestEnv(new LunaRequestEnvTest());
    }
    return getBeanWithParamsFilled2DoAction(bean, params);
  }

  /**
   * 以Map形式设置各种参数<br>
   * <pre>
 U bean = getBeanWithParamsFilled2DoAction(ui, params);
   * </pre><br>
   * 
   * @param bean
   * @param params
   * @return
   */
  protected U getBeanWithParamsFilled2DoAction(U bean,
      Map<String, String> params) {
    WebBeanAbstract wbean = (WebBeanAbstract) bean;
    // putAll replaces any existing parameter that has the same key.
    wbean.getParams().putAll(params);
    return bean;
  }

  /**
   * <pre>

  protected Object[][] getEntityProperties() {
    return new Object[][] { { "_roleType", RoleType.MANAGER } };

  </pre>
   * 
   * @return
   */
  protected Object[][] getEntityProperties() {
    return getRandomEntityProperties();
  }

  /**
   * 用于testModifyEntity()
   * <br><br>
   * <pre>

  protected Object[][] getEntityProperties4Modify() {
    return new Object[][] { { "_roleType", RoleType.MANAGER } };
  }

  </pre>
   * 
   * @return
   */
  protected Object[][] getEntityProperties4Modify() {
    return getRandomEntityProperties();
  }

  protected Object[][] getRandomEntityProperties() {
    // Returning null leaves the entity tests unusable until a subclass overrides this or the two
    // methods above.
    return null;
  }

  public Class<U> getUiBeanClass() {
    if (_uiBeanClass == null) {
      // Each class is resolved on first use and cached; index 0 is U, 1 is L and 2 is D.
      _uiBeanClass = (Class<U>) MiscUtil.getGenericClass(getClass(), 0);
    }
    return _uiBeanClass;
  }

  public Class<L> getLogicServiceClass() {
    if (_logicServiceClass == null) {
      _logicServiceClass = (Class<L>) MiscUtil.getGenericClass(getClass(), 1);
    }
    return _logicServiceClass;
  }

  public Class<D> getEntityClass() {
    if (_entityClass == null) {
      _entityClass = (Class<D>) MiscUtil.getGenericClass(getClass(), 2);
    }
    return _entityClass;
  }

  private D getRawEntityInstance() {
    try {
      Class<D> clazz = getEntityClass();
      // This needs an accessible no-argument constructor. Any failure is logged and null is
      // returned instead of an exception being thrown.
      return clazz.newInstance();
    } catch (Exception e) {
      logger.error(e);
    }
    return null;
  }

  public L getLogicService() {
    return getLogicService(getLogicServiceClass());
  }

  public D getEntity() {
    return getEntity(getEntityProperties());
  }

  /**
   * <pre>
 D instance = getEntity(getEntityProperties());
   * </pre>
   * 
   * @param entityProperties
   * @return
   */
  public D getEntity(Object[][] entityProperties) {
    D instance = getRawEntityInstance();
    setProperties(entityProperties, instance);
    return instance;
  }

  /**
   * <pre>
 Object[][] props = new Object[][] { { "_roleType", RoleType.MANAGER } };
 setProperties(props, instance);
   * </pre>
   * 
   * @param props
   * @param instance
   */
  public void setProperties(Object[][] props, Object instance) {
    // Each row is {name, value}; for example {"_roleType", RoleType.MANAGER} sets field _roleType.
    // p[0] may be any object, since toString() supplies the name.
    for (Object[] p : props)
      MiscUtil.setField(p[0].toString(), p[1], instance);
  }

  public U getUiBean() {
    return getUiBean(getUiBeanClass());
  }

  /**
   * 快速插入某个entity, 并返回保存后的实例
   * 
   * @return
   */
  public D insertEntity() {
    return insertEntity(getEntity());
  }

  /**
   * 当遇到外键等需要另外设置属性的,实例返回后改变值再调用该方法
   * 
   * @param entity
   * @return
   */
  public D insertEntity(D entity) {
    U uiBean = getUiBean();
    // The saved instance is returned, which is what the tests read ids from.
    return uiBean.saveEntity(entity);
  }

  @Test
  public void testDeleteEntity() throws Exception {
    U uiBean = getUiBean();
    //-------------add------------
    D entity = uiBean.saveEntity(getEntity());
    //--------------delete-----------
    int countBefore = DbUtil4Test.getTotalCount(getEntityClass());
    uiBean.removeEntity(entity.getId());
    Assert.assertEquals(countBefore - 1,
        DbUtil4Test.getTotalCount(getEntityClass()));
  }

  @Test
  public void testModifyEntity() throws Exception {
    U ui = getUiBean();
    //-----------add-----------
    D instance = ui.saveEntity(getEntity());
    //----------modify------------
    Object[][] props4Modify = getEntityProperties4Modify();
    // Modify properties go onto the saved instance. After saving, it is reloaded by id, so the
    // check runs against stored state.
    setProperties(props4Modify, instance);
    ui.saveEntity(instance);
    instance = ui.getEntity(instance.getId());
    //-----------check----------
    assertInstanceFields(props4Modify, instance);
  }

  @Test
  public void testAddEntity() throws Exception {
    U ui = getUiBean();
    // The count is taken before the insert, so a successful save raises it by exactly one.
    int countBefore = DbUtil4Test.getTotalCount(getEntityClass());
    //-----------add-----------
    Object[][] entityProperties = getEntityProperties();
    D instance = ui.saveEntity(getEntity(entityProperties));
    Assert.assertEquals(countBefore + 1,
        DbUtil4Test.getTotalCount(getEntityClass()));
    //-----------check-----------
    instance = ui.getEntity(instance.getId());
    assertInstanceFields(entityProperties, instance);
  }

  private void assertInstanceFields(Object[][] props, Object instance) {
    for (Object[] p : props) {
      String field = p[0].toString();
      Object val = p[1];
      // Date values go through TestUtil.assertEquals; all other values use Object equality through
      // Assert.assertEquals.
      if (val instanceof Date)
        TestUtil.assertEquals((Date) val,
            (Date) MiscUtil.getField(field, instance));
      else
        Assert.assertEquals(val, MiscUtil.getField(field, instance));
    }
  }

  @Test
  public void testGetItems() throws Exception {
    U ui = getUiBean();
    int countBefore = DbUtil4Test.getTotalCount(getEntityClass());

    // getEntity is called afresh for each of the 12 inserts, so the count must rise by exactly 12.
    int count = 12;
    for (int i = 0; i < count; i++)
      ui.saveEntity(getEntity());
    Assert.assertEquals(countBefore + count,
        DbUtil4Test.getTotalCount(getEntityClass()));
  }
}
