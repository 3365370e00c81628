/*
 * Maps integer place codes to Chinese place captions and back, and exposes the result through two
 * enum constants. A static block fills a code-to-caption table once, then builds the reverse
 * caption-to-code table by walking the first. UNDEFINED stands for "no match" and keeps its
 * default value 0 and empty caption. PLACE is one shared constant whose value and caption are
 * overwritten by each successful getEnum call, so a caller holding PLACE sees whatever the most
 * recent lookup stored. The lookup methods only read the static tables and PLACE, so calling them
 * on either constant gives the same result.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.HashMap;
import java.util.Map;

import luna.util.IValueCaptionEnum;

/**
 * Implements the value/caption contract with two constants instead of one per place, so every
 * place maps to PLACE and carries its identity in mutable fields.
 */
public enum ChinesePlace implements IValueCaptionEnum<ChinesePlace>
{
	/**
	 * Result of any failed lookup. Its fields are never written in this code, so getValue() stays
	 * 0 and getCaption() stays "".
	 */
	UNDEFINED,
	/**
	 * Reused for every matched code or caption; getEnum writes the match into this constant's
	 * fields before returning it.
	 */
	PLACE;	
	
	/**
	 * Primary table filled in the static block. It is also handed out directly by getPlaceData, so
	 * changes made through that map reach every lookup.
	 */
	private static Map<Integer,String> _placeCodeNameMap;
	/**
	 * Reverse table derived from the primary one. It is built only once, at class initialisation,
	 * so later changes to the primary map do not appear here.
	 */
	private static Map<String,Integer> _placesNameCodeMap;
	/**
	 * Runs after both constants exist, because enum constants are created before the later static
	 * initialisers. Every method below depends on the tables being complete by the time it is
	 * called.
	 */
	static 
	{
		_placeCodeNameMap = new HashMap<Integer,String>();
		// Code 0 is a key here, so isLegalPlaceCode(0) is true and getPlaceName(0) returns this
		// caption. Both getEnum overloads reject it, because 0 equals UNDEFINED's value.
		_placeCodeNameMap.put(0,"未定义");
		_placeCodeNameMap.put(110100, "北京");
		_placeCodeNameMap.put(310100, "上海");
		_placeCodeNameMap.put(120100, "天津");
		_placeCodeNameMap.put(500100, "重庆");
		// This caption also appears under 660000, and the caption at 200000 also appears under
		// 670000. The reverse map can keep only one code for each caption.
		_placeCodeNameMap.put(100000, "香港");
		_placeCodeNameMap.put(200000, "澳门");
		_placeCodeNameMap.put(340000, "安徽");
		_placeCodeNameMap.put(340100, "合肥");
		_placeCodeNameMap.put(340800, "安庆");
		_placeCodeNameMap.put(340300, "蚌埠");
		_placeCodeNameMap.put(341400, "巢湖");
		_placeCodeNameMap.put(341700, "池州");
		_placeCodeNameMap.put(341100, "滁州");
		_placeCodeNameMap.put(341600, "亳州");
		_placeCodeNameMap.put(341200, "阜阳");
		_placeCodeNameMap.put(340600, "淮北");
		_placeCodeNameMap.put(340400, "淮南");
		_placeCodeNameMap.put(341000, "黄山");
		_placeCodeNameMap.put(341500, "六安");
		_placeCodeNameMap.put(340500, "马鞍山");
		_placeCodeNameMap.put(341300, "宿州");
		_placeCodeNameMap.put(340700, "铜陵");
		_placeCodeNameMap.put(340200, "芜湖");
		_placeCodeNameMap.put(341800, "宣城");
		
		_placeCodeNameMap.put(350000, "福建");
		_placeCodeNameMap.put(350100, "福州");
		_placeCodeNameMap.put(350800, "龙岩");
		_placeCodeNameMap.put(350700, "南平");
		_placeCodeNameMap.put(350900, "宁德");
		_placeCodeNameMap.put(350300, "莆田");
		_placeCodeNameMap.put(350500, "泉州");
		_placeCodeNameMap.put(350400, "三明");
		_placeCodeNameMap.put(350200, "厦门");
		_placeCodeNameMap.put(350600, "漳州");
		
		_placeCodeNameMap.put(620000, "甘肃");
		_placeCodeNameMap.put(620100, "兰州");
		_placeCodeNameMap.put(620400, "白银");
		_placeCodeNameMap.put(621100, "定西");
		_placeCodeNameMap.put(623000, "甘南藏族自治州");
		_placeCodeNameMap.put(620200, "嘉峪关");
		_placeCodeNameMap.put(620300, "金昌");
		_placeCodeNameMap.put(620900, "酒泉");
		_placeCodeNameMap.put(622900, "临夏回族自治州");
		_placeCodeNameMap.put(621200, "陇南地区");
		_placeCodeNameMap.put(620800, "平凉");
		_placeCodeNameMap.put(621000, "庆阳");
		_placeCodeNameMap.put(620500, "天水");
		_placeCodeNameMap.put(620600, "武威");
		_placeCodeNameMap.put(620700, "张掖");
		
		_placeCodeNameMap.put(440000, "广东");
		_placeCodeNameMap.put(440100, "广州");
		_placeCodeNameMap.put(445100, "潮州");
		_placeCodeNameMap.put(441900, "东莞");
		_placeCodeNameMap.put(440600, "佛山");
		_placeCodeNameMap.put(441600, "河源");
		_placeCodeNameMap.put(441300, "惠州");
		_placeCodeNameMap.put(440700, "江门");
		_placeCodeNameMap.put(445200, "揭阳");
		_placeCodeNameMap.put(440900, "茂名");
		_placeCodeNameMap.put(441400, "梅州");
		_placeCodeNameMap.put(441800, "清远");
		_placeCodeNameMap.put(440500, "汕头");
		_placeCodeNameMap.put(441500, "汕尾");
		_placeCodeNameMap.put(440200, "韶关");
		_placeCodeNameMap.put(440300, "深圳");
		_placeCodeNameMap.put(441700, "阳江");
		_placeCodeNameMap.put(445300, "云浮");
		_placeCodeNameMap.put(440800, "湛江");
		_placeCodeNameMap.put(441200, "肇庆");
		_placeCodeNameMap.put(442000, "中山");
		_placeCodeNameMap.put(440400, "珠海");
		

		_placeCodeNameMap.put(450000, "广西");
		_placeCodeNameMap.put(450100, "南宁");
		_placeCodeNameMap.put(451000, "百色");
		_placeCodeNameMap.put(450500, "北海");
		_placeCodeNameMap.put(451400, "崇左");
		_placeCodeNameMap.put(450600, "防城港");
		_placeCodeNameMap.put(450800, "贵港");
		_placeCodeNameMap.put(450300, "桂林");
		_placeCodeNameMap.put(451200, "河池");
		_placeCodeNameMap.put(451100, "贺州");
		_placeCodeNameMap.put(451300, "来宾");
		_placeCodeNameMap.put(450200, "柳州");
		_placeCodeNameMap.put(450700, "钦州");
		_placeCodeNameMap.put(450400, "梧州");
		_placeCodeNameMap.put(450900, "玉林");
		
		_placeCodeNameMap.put(520000, "贵州");
		_placeCodeNameMap.put(520100, "贵阳");
		_placeCodeNameMap.put(520400, "安顺");
		_placeCodeNameMap.put(522400, "毕节地区");
		_placeCodeNameMap.put(520200, "六盘水");
		_placeCodeNameMap.put(522600, "黔东南苗族侗族自治州");
		_placeCodeNameMap.put(522700, "黔南布依族苗族自治州");
		_placeCodeNameMap.put(522300, "黔西南布依族苗族自治州");
		_placeCodeNameMap.put(522200, "铜仁地区");
		_placeCodeNameMap.put(520300, "遵义");
		
		_placeCodeNameMap.put(460000, "海南");
		_placeCodeNameMap.put(460100, "海口");
		_placeCodeNameMap.put(460200, "三亚");
		_placeCodeNameMap.put(469000, "琼海");
		_placeCodeNameMap.put(460300, "琼山");
		_placeCodeNameMap.put(460400, "儋州");
		_placeCodeNameMap.put(460500, "文昌");
		_placeCodeNameMap.put(460600, "万宁");
		_placeCodeNameMap.put(460700, "五指山");
		_placeCodeNameMap.put(460800, "东方");
		_placeCodeNameMap.put(460900, "屯昌县");
		_placeCodeNameMap.put(461000, "琼中黎族苗族自治县");
		
		_placeCodeNameMap.put(130000, "河北");
		_placeCodeNameMap.put(130100, "石家庄");
		_placeCodeNameMap.put(130600, "保定");
		_placeCodeNameMap.put(130900, "沧州");
		_placeCodeNameMap.put(130800, "承德");
		_placeCodeNameMap.put(130400, "邯郸");
		_placeCodeNameMap.put(131100, "衡水");
		_placeCodeNameMap.put(131000, "廊坊");
		_placeCodeNameMap.put(130300, "秦皇岛");
		_placeCodeNameMap.put(130200, "唐山");
		_placeCodeNameMap.put(130500, "邢台");
		_placeCodeNameMap.put(130700, "张家口");
		
		_placeCodeNameMap.put(410000, "河南");
		_placeCodeNameMap.put(410100, "郑州");
		_placeCodeNameMap.put(410500, "安阳");
		_placeCodeNameMap.put(410600, "鹤壁");
		_placeCodeNameMap.put(410800, "焦作");
		_placeCodeNameMap.put(410200, "开封");
		_placeCodeNameMap.put(410300, "洛阳");
		_placeCodeNameMap.put(411100, "漯河");
		_placeCodeNameMap.put(411300, "南阳");
		_placeCodeNameMap.put(410400, "平顶山");
		_placeCodeNameMap.put(410900, "濮阳");
		_placeCodeNameMap.put(411200, "三门峡");
		_placeCodeNameMap.put(411400, "商丘");
		_placeCodeNameMap.put(410700, "新乡");
		_placeCodeNameMap.put(411500, "信阳");
		_placeCodeNameMap.put(411000, "许昌");
		_placeCodeNameMap.put(411600, "周口");
		_placeCodeNameMap.put(411700, "驻马店");
		
		_placeCodeNameMap.put(230000, "黑龙江");
		_placeCodeNameMap.put(230100, "哈尔滨");
		_placeCodeNameMap.put(230600, "大庆");
		_placeCodeNameMap.put(232700, "大兴安岭地区");
		_placeCodeNameMap.put(230400, "鹤岗");
		_placeCodeNameMap.put(231100, "黑河");
		_placeCodeNameMap.put(230300, "鸡西");
		_placeCodeNameMap.put(230800, "佳木斯");
		_placeCodeNameMap.put(231000, "牡丹江");
		_placeCodeNameMap.put(230900, "七台河");
		_placeCodeNameMap.put(230200, "齐齐哈尔");
		_placeCodeNameMap.put(230500, "双鸭山");
		_placeCodeNameMap.put(231200, "绥化");
		_placeCodeNameMap.put(230700, "伊春");
		
		_placeCodeNameMap.put(420000, "湖北");
		_placeCodeNameMap.put(420100, "武汉");
		_placeCodeNameMap.put(420700, "鄂州");
		_placeCodeNameMap.put(422800, "恩施土家族苗族自治区");
		_placeCodeNameMap.put(421100, "黄冈");
		_placeCodeNameMap.put(420200, "黄石");
		_placeCodeNameMap.put(420800, "荆门");
		_placeCodeNameMap.put(421000, "荆州");
		_placeCodeNameMap.put(429005, "潜江");
		_placeCodeNameMap.put(429021, "神农架林区");
		_placeCodeNameMap.put(420300, "十堰");
		_placeCodeNameMap.put(421300, "随州");
		_placeCodeNameMap.put(429006, "天门");
		_placeCodeNameMap.put(429004, "仙桃");
		_placeCodeNameMap.put(421200, "咸宁");
		_placeCodeNameMap.put(420600, "襄樊");
		_placeCodeNameMap.put(420900, "孝感");
		_placeCodeNameMap.put(420500, "宜昌");
		
		_placeCodeNameMap.put(430000, "湖南");
		_placeCodeNameMap.put(430100, "长沙");
		_placeCodeNameMap.put(430700, "常德");
		_placeCodeNameMap.put(431000, "郴州");
		_placeCodeNameMap.put(430400, "衡阳");
		_placeCodeNameMap.put(431200, "怀化");
		_placeCodeNameMap.put(431300, "娄底");
		_placeCodeNameMap.put(430500, "邵阳");
		_placeCodeNameMap.put(430300, "湘潭");
		_placeCodeNameMap.put(433100, "湘西土家族苗族自治区");
		_placeCodeNameMap.put(430900, "益阳");
		_placeCodeNameMap.put(431100, "永州");
		_placeCodeNameMap.put(430600, "岳阳");
		_placeCodeNameMap.put(430800, "张家界");
		_placeCodeNameMap.put(430200, "株洲");
		
		_placeCodeNameMap.put(220000, "吉林");
		_placeCodeNameMap.put(220100, "长春");
		_placeCodeNameMap.put(220800, "白城");
		_placeCodeNameMap.put(220600, "白山");
		// This caption is the same as the one under 220000, so the two entries compete for a
		// single slot in the reverse map.
		_placeCodeNameMap.put(220200, "吉林");
		_placeCodeNameMap.put(220400, "辽源");
		_placeCodeNameMap.put(220300, "四平");
		_placeCodeNameMap.put(220700, "松原");
		_placeCodeNameMap.put(220500, "通化");
		_placeCodeNameMap.put(222400, "延边朝鲜族自治州");
		
		_placeCodeNameMap.put(320000, "江苏");
		_placeCodeNameMap.put(320100, "南京");
		_placeCodeNameMap.put(320400, "常州");
		_placeCodeNameMap.put(320800, "淮安");
		_placeCodeNameMap.put(320700, "连云港");
		_placeCodeNameMap.put(320600, "南通");
		_placeCodeNameMap.put(320500, "苏州");
		_placeCodeNameMap.put(321300, "宿迁");
		_placeCodeNameMap.put(321200, "泰州");
		_placeCodeNameMap.put(320200, "无锡");
		_placeCodeNameMap.put(320300, "徐州");
		_placeCodeNameMap.put(320900, "盐城");
		_placeCodeNameMap.put(321000, "扬州");
		_placeCodeNameMap.put(321100, "镇江");
		
		_placeCodeNameMap.put(360000, "江西");
		_placeCodeNameMap.put(360100, "南昌");
		_placeCodeNameMap.put(361000, "抚州");
		_placeCodeNameMap.put(360700, "赣州");
		_placeCodeNameMap.put(360800, "吉安");
		_placeCodeNameMap.put(360200, "景德镇");
		_placeCodeNameMap.put(360400, "九江");
		_placeCodeNameMap.put(360300, "萍乡");
		_placeCodeNameMap.put(361100, "上饶");
		_placeCodeNameMap.put(360500, "新余");
		_placeCodeNameMap.put(360900, "宜春");
		_placeCodeNameMap.put(360600, "鹰潭");
		
		_placeCodeNameMap.put(210000, "辽宁");
		_placeCodeNameMap.put(210100, "沈阳");
		_placeCodeNameMap.put(210300, "鞍山");
		_placeCodeNameMap.put(210500, "本溪");
		_placeCodeNameMap.put(211300, "朝阳");
		_placeCodeNameMap.put(210200, "大连");
		_placeCodeNameMap.put(210600, "丹东");
		_placeCodeNameMap.put(210400, "抚顺");
		_placeCodeNameMap.put(210900, "阜新");
		_placeCodeNameMap.put(211400, "葫芦岛");
		_placeCodeNameMap.put(210700, "锦州");
		_placeCodeNameMap.put(211000, "辽阳");
		_placeCodeNameMap.put(211100, "盘锦");
		_placeCodeNameMap.put(211200, "铁岭");
		_placeCodeNameMap.put(210800, "营口");
		
		_placeCodeNameMap.put(150000, "内蒙古");
		_placeCodeNameMap.put(150100, "呼和浩特");
		_placeCodeNameMap.put(152900, "阿拉善盟");
		_placeCodeNameMap.put(150800, "巴彦淖尔");
		_placeCodeNameMap.put(150200, "包头");
		_placeCodeNameMap.put(150400, "赤峰");
		_placeCodeNameMap.put(150600, "鄂尔多斯");
		_placeCodeNameMap.put(150700, "呼伦贝尔");
		_placeCodeNameMap.put(150500, "通辽");
		_placeCodeNameMap.put(150300, "乌海");
		_placeCodeNameMap.put(150900, "乌兰察布");
		_placeCodeNameMap.put(152500, "锡林郭勒盟");
		_placeCodeNameMap.put(152200, "兴安盟");
		
		_placeCodeNameMap.put(640000, "宁夏");
		_placeCodeNameMap.put(640100, "银川");
		_placeCodeNameMap.put(640400, "固原");
		_placeCodeNameMap.put(640200, "石嘴山");
		_placeCodeNameMap.put(640300, "吴忠");
		_placeCodeNameMap.put(640500, "中卫");
		
		_placeCodeNameMap.put(630000, "青海");
		_placeCodeNameMap.put(630100, "西宁");
		_placeCodeNameMap.put(632600, "果洛藏族自治州");
		_placeCodeNameMap.put(632200, "海北藏族自治州");
		_placeCodeNameMap.put(632100, "海东地区");
		_placeCodeNameMap.put(632500, "海南藏族自治州");
		_placeCodeNameMap.put(632800, "海西蒙古族藏族自治州");
		_placeCodeNameMap.put(632300, "黄南藏族自治州");
		_placeCodeNameMap.put(632700, "玉树藏族自治州");
		
		_placeCodeNameMap.put(370000, "山东");
		_placeCodeNameMap.put(370100, "济南");
		_placeCodeNameMap.put(371600, "滨州");
		_placeCodeNameMap.put(371400, "德州");
		_placeCodeNameMap.put(370500, "东营");
		_placeCodeNameMap.put(371700, "菏泽");
		_placeCodeNameMap.put(370800, "济宁");
		_placeCodeNameMap.put(371200, "莱芜");
		_placeCodeNameMap.put(371500, "聊城");
		_placeCodeNameMap.put(371300, "临沂");
		_placeCodeNameMap.put(370200, "青岛");
		_placeCodeNameMap.put(371100, "日照");
		_placeCodeNameMap.put(370900, "泰安");
		_placeCodeNameMap.put(371000, "威海");
		_placeCodeNameMap.put(370700, "潍坊");
		_placeCodeNameMap.put(370600, "烟台");
		_placeCodeNameMap.put(370400, "枣庄");
		_placeCodeNameMap.put(370300, "淄博");
	
		_placeCodeNameMap.put(140000, "山西");
		_placeCodeNameMap.put(140100, "太原");
		_placeCodeNameMap.put(140400, "长治");
		_placeCodeNameMap.put(140200, "大同");
		_placeCodeNameMap.put(140500, "晋城");
		_placeCodeNameMap.put(140700, "晋中");
		_placeCodeNameMap.put(141000, "临汾");
		_placeCodeNameMap.put(141100, "吕梁");
		_placeCodeNameMap.put(140600, "朔州");
		_placeCodeNameMap.put(140900, "忻州");
		_placeCodeNameMap.put(140300, "阳泉");
		_placeCodeNameMap.put(140800, "运城");
		
		_placeCodeNameMap.put(610000, "陕西");
		_placeCodeNameMap.put(610100, "西安");
		_placeCodeNameMap.put(610900, "安康");
		_placeCodeNameMap.put(610300, "宝鸡");
		_placeCodeNameMap.put(610700, "汉中");
		_placeCodeNameMap.put(611000, "商洛");
		_placeCodeNameMap.put(610200, "铜川");
		_placeCodeNameMap.put(610500, "渭南");
		_placeCodeNameMap.put(610400, "咸阳");
		_placeCodeNameMap.put(610600, "延安");
		_placeCodeNameMap.put(610800, "榆林");
		
		_placeCodeNameMap.put(510000, "四川");
		_placeCodeNameMap.put(510100, "成都");
		_placeCodeNameMap.put(513200, "阿坝藏族羌族自治州");
		_placeCodeNameMap.put(511900, "巴中");
		_placeCodeNameMap.put(511700, "达州");
		_placeCodeNameMap.put(510600, "德阳");
		_placeCodeNameMap.put(513300, "甘孜藏族自治州");
		_placeCodeNameMap.put(511600, "广安");
		_placeCodeNameMap.put(510800, "广元");
		_placeCodeNameMap.put(511100, "乐山");
		_placeCodeNameMap.put(513400, "凉山彝族自治州");
		_placeCodeNameMap.put(510500, "泸州");
		_placeCodeNameMap.put(511400, "眉山");
		_placeCodeNameMap.put(510700, "绵阳");
		_placeCodeNameMap.put(511300, "南充");
		_placeCodeNameMap.put(511000, "内江");
		_placeCodeNameMap.put(510400, "攀枝花");
		_placeCodeNameMap.put(510900, "遂宁");
		_placeCodeNameMap.put(511800, "雅安");
		_placeCodeNameMap.put(511500, "宜宾");
		_placeCodeNameMap.put(512000, "资阳");
		_placeCodeNameMap.put(510300, "自贡");
		
		_placeCodeNameMap.put(540000, "西藏");
		_placeCodeNameMap.put(540100, "拉萨");
		_placeCodeNameMap.put(542500, "阿里地区");
		_placeCodeNameMap.put(542100, "昌都地区");
		_placeCodeNameMap.put(542600, "林芝地区");
		_placeCodeNameMap.put(542400, "那曲地区");
		_placeCodeNameMap.put(542300, "日喀则地区");
		_placeCodeNameMap.put(542200, "山南地区");
		
		_placeCodeNameMap.put(650000, "新疆");
		_placeCodeNameMap.put(650100, "乌鲁木齐");
		_placeCodeNameMap.put(652900, "阿克苏地区");
		_placeCodeNameMap.put(654300, "阿勒泰地区");
		_placeCodeNameMap.put(652800, "巴音郭楞蒙古自治州");
		_placeCodeNameMap.put(652700, "博尔塔拉蒙古自治州");
		_placeCodeNameMap.put(652300, "昌吉回族自治州");
		_placeCodeNameMap.put(652200, "哈密地区");
		_placeCodeNameMap.put(653200, "和田地区");
		_placeCodeNameMap.put(653100, "喀什地区");
		_placeCodeNameMap.put(650200, "克拉玛依");
		_placeCodeNameMap.put(653000, "克孜勒苏柯尔克孜自治州");
		_placeCodeNameMap.put(650300, "石河子");
		_placeCodeNameMap.put(654200, "塔城地区");
		_placeCodeNameMap.put(652100, "吐鲁番地区");
		_placeCodeNameMap.put(654000, "伊犁哈萨克自治州");
		
		_placeCodeNameMap.put(530000, "云南");
		_placeCodeNameMap.put(530100, "昆明");
		_placeCodeNameMap.put(530500, "保山");
		_placeCodeNameMap.put(532300, "楚雄彝族自治州");
		_placeCodeNameMap.put(532900, "大理白族自治州");
		_placeCodeNameMap.put(533100, "德宏傣族景颇族自治州");
		_placeCodeNameMap.put(533400, "迪庆藏族自治州");
		_placeCodeNameMap.put(532500, "红河哈尼族彝族自治州");
		_placeCodeNameMap.put(530700, "丽江");
		_placeCodeNameMap.put(530900, "临沧");
		_placeCodeNameMap.put(533300, "怒江傈僳族自治州");
		_placeCodeNameMap.put(530800, "普洱");
		_placeCodeNameMap.put(530300, "曲靖");
		_placeCodeNameMap.put(532600, "文山壮族苗族自治州");
		_placeCodeNameMap.put(532800, "西双版纳傣族自治州");
		_placeCodeNameMap.put(530400, "玉溪");
		_placeCodeNameMap.put(530600, "昭通");
		
		_placeCodeNameMap.put(330000, "浙江");
		_placeCodeNameMap.put(330100, "杭州");
		_placeCodeNameMap.put(330500, "湖州");
		_placeCodeNameMap.put(330400, "嘉兴");
		_placeCodeNameMap.put(330700, "金华");
		_placeCodeNameMap.put(331100, "丽水");
		_placeCodeNameMap.put(330200, "宁波");
		_placeCodeNameMap.put(330800, "衢州");
		_placeCodeNameMap.put(330600, "绍兴");
		_placeCodeNameMap.put(331000, "台州");
		_placeCodeNameMap.put(330300, "温州");
		_placeCodeNameMap.put(330900, "舟山");
		
		_placeCodeNameMap.put(660000, "香港");
		_placeCodeNameMap.put(670000, "澳门");			
			
		// Each entry is copied with caption as key and code as value. When two codes share a
		// caption, the later put wins, and HashMap iteration order decides which one is later.
		// getEnum for such a caption can therefore return either code.
		_placesNameCodeMap = new HashMap<String,Integer>();
		for (Map.Entry<Integer, String> en : _placeCodeNameMap.entrySet()) {
			_placesNameCodeMap.put(en.getValue(), en.getKey());
		}
	}
	
	/**
	 * Reads the instance's own fields. UNDEFINED prints "caption=, value=0", and PLACE prints
	 * whichever match getEnum stored last.
	 */
	@Override
	public String toString()
	{
		return new StringBuilder("caption=").append(getCaption()).append(", value=").append(getValue()).toString();
	}
	
	/**
	 * Returns the live static table itself, including the entry for code 0. Callers that add or
	 * remove entries change the results of isLegalPlaceCode, getPlaceName and getEnum(int).
	 */
	public Map<Integer,String> getPlaceData()
	{
		return _placeCodeNameMap;
	}
	
	/**
	 * Pure membership test on the primary table. Unlike getEnum, it accepts 0.
	 */
	public boolean isLegalPlaceCode(int code)
	{
		return _placeCodeNameMap.containsKey(code);
	}
	
	/**
	 * The membership test comes first, so an unknown code gives the empty string. For example,
	 * 330100 gives "杭州", 0 gives the caption for 0, and 999999 gives "".
	 */
	public String getPlaceName(int code)
	{
		if(isLegalPlaceCode(code))
			return _placeCodeNameMap.get(code);
		
		// An empty string rather than null lets callers concatenate or display the result without
		// a null check. It cannot be told apart from a stored empty caption.
		return "";
	}
	
	/**
	 * Delegates to getEnum, so a true result also overwrites PLACE's value and caption as a side
	 * effect.
	 */
	@Override
	public boolean isHasMatchingEnum(int value) {
		if (ChinesePlace.UNDEFINED != getEnum(value)) {
			return true;
		}
		return false;
	}
	/**
	 * Same as the int overload. A matching caption sets PLACE's fields, and a null or unknown
	 * caption returns false.
	 */
	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (ChinesePlace.UNDEFINED != getEnum(caption)) {
			return true;
		}
		return false;
	}
	/**
	 * Both conditions must hold: the code must be a key, and it must differ from UNDEFINED's
	 * value, which is 0. For example, 330100 passes both and yields PLACE with caption "杭州". Code
	 * 0 passes the first test but fails the second, so it yields UNDEFINED, and an unknown code
	 * fails the first.
	 */
	@Override
	public ChinesePlace getEnum(int value) {
		if(_placeCodeNameMap.containsKey(value) && ChinesePlace.UNDEFINED.getValue() != value)
		{
			// No new object is made. The single PLACE constant is updated in place, so an earlier
			// reference to PLACE now reports this code and caption.
			ChinesePlace place = ChinesePlace.PLACE;
			place._caption = _placeCodeNameMap.get(value);
			place._value = value;			
			return place;
		}
		
		return ChinesePlace.UNDEFINED;
	}
	/**
	 * Resolves through the reverse table, so for a caption shared by several codes, the stored
	 * code is whichever one the static block kept. The caption stored for code 0 is rejected by
	 * the second test, just as 0 is rejected in the int overload.
	 */
	@Override
	public ChinesePlace getEnum(String caption) {
		
		// A null caption is never a key of this HashMap, so containsKey returns false and the
		// code check is never reached. Null therefore yields UNDEFINED without an exception.
		// Matching is exact, with no trimming or case folding.
		if(_placesNameCodeMap.containsKey(caption) && ChinesePlace.UNDEFINED.getValue() != _placesNameCodeMap.get(caption))
		{
			// The caption argument itself is stored, and it is an exact key of the reverse map.
			// The value is fetched a second time from the same map, and the result matches the one
			// checked above because the reverse table is not changed after initialisation.
			ChinesePlace place = ChinesePlace.PLACE;
			place._caption = caption;
			place._value = _placesNameCodeMap.get(caption);			
			return place;
		}
		
		return ChinesePlace.UNDEFINED;
	}
	
	/**
	 * Per-constant state. It stays 0 for UNDEFINED and is rewritten on PLACE by each successful
	 * getEnum.
	 */
	private int _value = 0;
	@Override
	public int getValue() {
		return _value;
	}
	
	/**
	 * Starts empty on both constants, so PLACE reports an empty caption until the first successful
	 * getEnum writes one.
	 */
	private String _caption="";
	@Override
	public String getCaption() {
		return _caption;
	}
}
