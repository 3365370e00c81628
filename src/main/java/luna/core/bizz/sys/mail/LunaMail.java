/*
 * JPA entity for one outgoing mail account: server host, login, sender address, template folder
 * and a Long of flag bits. The @Id sits on a getter, so mapping uses property access: columns are
 * read and written through the getters and setters, and those marked @Transient are skipped. The
 * base class reads and writes the flag bits through getLongValueFor1_64 and setLongValueFor1_64,
 * using flag names from LunaMailState. LunaMailLogic reads the SMTP-auth flag when it builds a
 * sender for the account.
 */
package luna.core.bizz.sys.mail;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.data.EntityAbstractHibernate;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "LunaMail")
public class LunaMail extends EntityAbstractHibernate{
	
	private static final long serialVersionUID = 3028007831062801440L;
	
	private Long _lunaMailId;
	
	private String _description;
	
	private String _host;
	
	private String _username;
	
	private String _pass;
	
	private String _fromEmail;
	
	
	/**
	 * 邮件模版文件所在的目录
	 * 
	 */
	private String _templateFolder = "";
	

	    /**
	     * 系统位状态
	     * 
	     */
	    private Long _bitState = 0L;

		@Override
		public String toString() {
			return "LunaMail [_bitState=" + _bitState + ", _lunaMailId="
					+ _lunaMailId + ", _description=" + _description
					+ ", _fromEmail=" + _fromEmail + ", _host=" + _host
					+ ", _pass=" + _pass + ", _templateFolder="
					+ _templateFolder + ", _username=" + _username + "]";
		}

	    /**
	     * 位状态的key数组
	     * 
	     */
	    private String[] _bitStateKeys;

	    
	    /**
	     * 获取全部系统状态，本方法需要返回按照value升序排列的key
	     * 
	     * @return 全部系统状态
	     */
	    @Transient
	    public String[]  getBoolKeys() {
	        // The sorted keys are computed from LunaMailState on the first call and reused for the
	        // life of this instance.
	        if (_bitStateKeys == null) {
	            _bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(LunaMailState.class);
	        }
	        return _bitStateKeys;
	    }

	    /**
	     * 获取位状态
	     * 
	     * @return 位状态
	     */
	    public Long getBitState() {
	        return _bitState;
	    }

	    /**
	     * 设置位状态
	     * 
	     * @param bitState
	     *            位状态
	     */
	    public void setBitState(Long bitState) {
	        this._bitState = bitState;
	    }

	    /**
	     * 获取设置位状态值
	     * 
	     * @return 位状态
	     */
	    @Override
		@Transient
	    protected Long getLongValueFor1_64() {
	        // Together with setLongValueFor1_64 below, this routes the base class's flag reads and
	        // writes to the persisted bitState property, so flag changes are saved with the
	        // entity.
	        return getBitState();
	    }

	    /**
	     * 直接设置位状态值
	     * 
	     * @param longValue
	     *            位状态值
	     */
	    @Override
		protected void setLongValueFor1_64(Long longValue) {
	        setBitState(longValue);
	    }

		/**
		 * 获取邮件服务编号
		 * 
		 * @return 邮件服务编号
		 */
		@Id
		@GeneratedValue(strategy = GenerationType.AUTO)
		@Column(name = "lunaMailId", unique = true, nullable = false)
		public Long getLunaMailId() {
			// The persistence provider generates this on first save; it is null until then.
			return this._lunaMailId;
		}

		/**
		 * 设置邮件服务编号
		 * 
		 * @param lunaMailId
		 *            邮件服务编号
		 */
		public void setLunaMailId(Long lunaMailId) {
			this._lunaMailId = lunaMailId;
		}

		/**
		 * 获取邮件服务描述
		 * 
		 * @return 邮件服务描述
		 */
		@Column(name = "description", nullable = false, length = 200)
		public String getDescription() {
			return this._description;
		}

		/**
		 * 设置邮件服务描述
		 * 
		 * @param description
		 *            邮件服务描述
		 */
		public void setDescription(String description) {
			this._description = description;
		}

		/**
		 * 获取邮件服务服务器地址
		 * 
		 * @return 邮件服务服务器地址
		 */
		@Column(name = "host", nullable = false, length = 50)
		public String getHost() {
			return this._host;
		}

		/**
		 * 设置邮件服务服务器地址
		 * 
		 * @param host
		 *            邮件服务服务器地址
		 */
		public void setHost(String host) {
			this._host = host;
		}

		/**
		 * 获取邮件服务用户名
		 * 
		 * @return 邮件服务用户名
		 */
		@Column(name = "username", nullable = false, length = 50)
		public String getUsername() {
			// LunaMailLogic caches this account's sender under the username, so callers name the
			// mail service by this value.
			return this._username;
		}

		/**
		 * 设置邮件服务用户名
		 * 
		 * @param username
		 *            邮件服务用户名
		 */
		public void setUsername(String username) {
			this._username = username;
		}

		/**
		 * 获取邮件服务密码
		 * 
		 * @return 邮件服务密码
		 */
		@Column(name = "pass", nullable = false, length = 50)
		public String getPass() {
			return this._pass;
		}

		/**
		 * 设置邮件服务密码
		 * 
		 * @param pass
		 *            邮件服务密码
		 */
		public void setPass(String pass) {
			this._pass = pass;
		}

		/**
		 * 获取邮件服务发件人邮箱
		 * 
		 * @return 邮件服务发件人邮箱
		 */
		@Column(name = "fromEmail", nullable = false, length = 50)
		public String getFromEmail() {
			// Passed to the sender as its from address.
			return this._fromEmail;
		}

		/**
		 * 设置邮件服务发件人邮箱
		 * 
		 * @param fromEmail
		 *            邮件服务发件人邮箱
		 */
		public void setFromEmail(String fromEmail) {
			this._fromEmail = fromEmail;
		}

		/**
		 * 获取邮件内容模版本地磁盘路径
		 * 
		 * @return 邮件内容模版本地磁盘路径
		 */
		@Column(name = "templateFolder", nullable = false, length = 200)
		public String getTemplateFolder() {
			// The column is non-null, and the field defaults to an empty string, so an account
			// saved without a folder still meets the constraint.
			return this._templateFolder;
		}

		/**
		 * 设置邮件内容模版本地磁盘路径
		 * 
		 * @param templateFolder
		 *            邮件内容模版本地磁盘路径
		 */
		public void setTemplateFolder(String templateFolder) {
			this._templateFolder = templateFolder;
		}
}
