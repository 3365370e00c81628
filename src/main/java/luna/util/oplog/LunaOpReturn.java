/*
 * Result that a logged operation method hands back. It holds the outcome, a foreign key, a note,
 * the acting user's id, an optional tag, and a doLog flag that starts true. The constructor
 * replaces a null result, fkey or note with UNDEFINED, 0 or an empty string. It keeps a null
 * userId as given.
 */
package luna.util.oplog;

/**
 * 操作方法返回Bean
 * 
 */
public class LunaOpReturn {
    private LunaOpResult _result = LunaOpResult.UNDEFINED;
    private Long _fkey = 0L;
    private String _note = "";
    private Long _userId = 0L;
    private Object _tag;

    /**
     * Starts true; setDoLog(false) is the only shown way to clear the flag that isDoLog reports.
     */
    private boolean _doLog = true;

    /**
     * 操作方法返回Bean
     * 
     * @param result
     * @param fkey
     * @param note
     * @param userId
     *            操作用户
     */
    public LunaOpReturn(LunaOpResult result, Long fkey, String note, Long userId) {
	setResult(result == null ? LunaOpResult.UNDEFINED : result);
	// A null fkey becomes 0L; otherwise the value is unboxed and boxed back into a Long of the
	// same number.
	setFkey(fkey == null ? 0L : fkey.longValue());
	setNote(note == null ? "" : note);
	// No default is applied here, so getUserId returns null when null is passed, even though the
	// field starts as 0L.
	setUserId(userId);
    }

    public String toString() {
	// Prints the result's caption, not its constant name, so the result must be non-null. Example:
	// with SUCCEED the text contains "_result=成功".
	return new StringBuilder("LunaOpReturn").append(" [_fkey=")
		   .append(this._fkey).append(", _note=").append(this._note)
		   .append(", _result=").append(this.getResult().getCaption())
		   .append(", _tag=").append(this._tag).append(", _doLog=")
		   .append(this._doLog).append(", _userId=").append(this._userId)
		   .append("]").toString();
    }

    public boolean isDoLog() {
	return _doLog;
    }

    public void setDoLog(boolean doLog) {
	this._doLog = doLog;
    }

    public Object getTag() {
	return _tag;
    }

    public void setTag(Object tag) {
	this._tag = tag;
    }

    public Long getUserId() {
	return _userId;
    }

    public void setUserId(Long userId) {
	this._userId = userId;
    }

    public LunaOpResult getResult() {
	return _result;
    }

    /**
     * Unlike the constructor, the setters apply no null defaults.
     */
    public void setResult(LunaOpResult result) {
	this._result = result;
    }

    public Long getFkey() {
	return _fkey;
    }

    /**
     * 该操作日志的外键
     */
    public void setFkey(Long fkey) {
	this._fkey = fkey;
    }

    public String getNote() {
	return _note;
    }

    /**
     * 操作日志备注，操作结果;注意；请务必不能提及敏感信息；
     */
    public void setNote(String note) {
	this._note = note;
    }
}
