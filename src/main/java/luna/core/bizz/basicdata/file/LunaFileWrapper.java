/*
 * Wraps a LunaFile together with its owning user and works out where the file lives on disk and
 * how it is reached over the web. The disk path and the URL are each computed once per wrapper and
 * then cached. The entity's own PRIVATE or PUBLIC state bit chooses between the private and the
 * open root.
 */
package luna.core.bizz.basicdata.file;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.IoUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

public class LunaFileWrapper extends EntityWrpperWithUser<LunaFile>{
	private static final long serialVersionUID = -1190615206208472875L;

	private String _filePath;
	private String _url;
	
	public LunaFileWrapper(LunaFile file) {
		super(file);
	}
	
	@Override
	public void copy(LunaFile src, LunaFile dist) {
		super.copy(src, dist);
		dist.setName(src.getName());
		dist.setIoName(src.getIoName());
		dist.setAlbumId(src.getAlbumId());
		dist.setFileType(src.getFileType());
		dist.setBitState(src.getBitState());
	}
	
	public String getFilePath() {
		// Example: root R, user data folder U, user 7 and stored name a.png give R/U/7/a.png
		// before separators are normalised. The result is cached, so later changes to the entity's
		// state or user id do not change it.
		if(_filePath == null){
			
			String pathRoot = "";
			if(getEntity().isBool(LunaFileState.PRIVATE)){
				pathRoot = WebEnv.SINGLETON.getConfig("path_private_file");
			}else{
				pathRoot = WebEnv.SINGLETON.getConfig("path_open_file");
			}
			_filePath = String.format("%1$s/%2$s/%3$s/%4$s", 
					pathRoot, 
					WebEnv.SINGLETON.getConfig("path_user_data"),
					getEntity().getUserId(),
					getEntity().getIoName());
			_filePath = IoUtil.trasferWindowPath2LinuxPath(_filePath);
		}
		return _filePath;
	}
	
	public String getUrl() {
		// A file with neither bit set leaves _url null, so the check runs again on the next call.
		if(_url == null){
			if(getEntity().isBool(LunaFileState.PRIVATE)){
				_url = getPrivateURL();
			}else if(getEntity().isBool(LunaFileState.PUBLIC)){
				_url = getPublicURL();
			}
		}
		return _url;
	}
	
	private String getPrivateURL() {
		// The c parameter carries a random long that is drawn only once, because getUrl caches the
		// result.
		return String.format("%1$s/%2$s.do?c=%3$s", 
				WebEnv.SINGLETON.getConfig("web_private_file_url"), 
				getEntity().getLunaFileId(), 
				StrUtil.getRandomLong());
	}
	
	private String getPublicURL() {
		return String.format("/%1$s/%2$s/%3$s?c=%4$s", 
				WebEnv.SINGLETON.getConfig("path_user_data"), 
				getEntity().getUserId(), 
				getEntity().getIoName(), 
				StrUtil.getRandomLong());
	}
	
	public boolean isFileExisted(){
		return IoUtil.existFileOrFolder(getFilePath());
	}
}
