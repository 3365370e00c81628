/*
 * Wraps one uploaded multipart part as a file source. The constructor reads the file name from the
 * part's content-disposition header, splits it into a base name and a postfix, and records whether
 * a file name was found. The caller then passes a destination path to setDistFile and calls
 * create. create makes the parent folders, copies the part's bytes to that path, deletes the
 * part's temporary storage, and returns true or false instead of throwing.
 */
package luna.core.web.servlet.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.servlet.http.Part;

import luna.core.bizz.basicdata.file.ILunaFileCreator;
import luna.util.IoUtil;
import luna.util.StrUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileUploadFileCreator implements ILunaFileCreator {

	private final Log _logger = LogFactory.getLog("lunafileupload");
	private Part _part;
	private String _distFile;
	private String _fileNameWithoutPostfix;
	private String _filePostfix;
	/**
	 * Stays false when the header has no filename segment or only an empty one, as with a plain
	 * form field; callers check it before saving anything.
	 */
	private boolean _hasFile = false;

	public FileUploadFileCreator(final Part part) {
		_part = part;
		init();
	}

	public boolean isHasFile() {
		return _hasFile;
	}

	@Override
	public boolean create() {

		try {
			// setDistFile must run before this, because _distFile is set nowhere else.
			IoUtil.mkFileFolder(_distFile);
			// the part's bytes are copied to the absolute path (Jetty's write() puts any name under its temp folder)
			try (InputStream in = _part.getInputStream()) {
				Files.copy(in, Paths.get(_distFile), StandardCopyOption.REPLACE_EXISTING);
			}
			_part.delete(); // 调用该方法删除临时文件	

			if (_logger.isDebugEnabled()) {
				_logger.debug("----------------> FileUploadFileCreator write file=" + _distFile);
			}
			return true;
		} catch (IOException e) {
			_logger.error("FileUploadFileCreator write file error, file=" + _distFile, e);
			// An IOException from creating the folder, copying or deleting the part is logged, and
			// the method returns false.
			return false;
		}
	}

	@Override
	public String getFilePostfix() {

		return _filePostfix;
	}

	public String getFileNameWithoutPostfix() {

		return _fileNameWithoutPostfix;
	}

	@Override
	public boolean isSrcExisted() {

		// Always true, because the source is the part given to the constructor.
		return true;
	}

	@Override
	public void setDistFile(final String distFile) {

		_distFile = distFile;
	}

	private void init() {

		String fileName = getFileName(_part);
		if (StrUtil.hasText(fileName)) {
			_fileNameWithoutPostfix = IoUtil.getFileNameNoPostfix(fileName);
			_filePostfix = IoUtil.getFilePostfix(fileName);
			_hasFile = true;
		}
	}

	private String getFileName(final Part part) {

		// It's is: form-data; name="file"; filename="P70730-201609.mp3"
		String header = part.getHeader("content-disposition");
		// Example: the header in the comment above splits into three segments. Only the third
		// contains filename=, so trimming it, removing filename= and removing the quotes yields
		// P70730-201609.mp3; the name="file" segment does not match.
		String[] strData = header.split(";");
		for (String str : strData) {
			if (str.contains("filename=")) {
				return str.trim().replace("filename=", "").replace("\"", "");
			}
		}
		// Null here leaves _hasFile false in init.
		return null;
	}
}
