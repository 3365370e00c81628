/*
 * Holds a two-level menu. Level 1 is the list of top blocks, and level 2 maps each top block's
 * title to its child blocks. The constructor starts both as empty collections.
 */
package cylavan.core.user.auth.url;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CylaVanUrlData  implements Serializable {

	private static final long serialVersionUID = -9141186314976842463L;

	private List<CylaVanUrlBlock> _level1;
	public CylaVanUrlData(){
		_level1 = new ArrayList<CylaVanUrlBlock>();
		_level2 = new HashMap<String,List<CylaVanUrlBlock>>();
	}
	public List<CylaVanUrlBlock> getLevel1() {
		return _level1;
	}
	public void setLevel1(List<CylaVanUrlBlock> level1) {
		_level1 = level1;
	}
	public Map<String, List<CylaVanUrlBlock>> getLevel2() {
		return _level2;
	}
	public void setLevel2(Map<String, List<CylaVanUrlBlock>> level2) {
		_level2 = level2;
	}
	/**
	 * Keyed by level-1 block title; CylaVanUrlDataBean looks up children by that title.
	 */
	private Map<String,List<CylaVanUrlBlock>> _level2;

}
