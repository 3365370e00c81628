-- Rows the code assumes exist on a fresh start. bin/db.sh applies this after db/schema.sql on an empty database.
-- Every createdDateLong is the seeding time in epoch milliseconds, as DateUtil.getDateLong stores it.

-- Settings read through WebEnv.getConfig*/ILunaOptionLogic that have no usable default in the code. Values follow
-- LunaOptionUtil.getTestingOptions and CylaVanOptionUtil where those have one. All plain text (bitState 0: neither
-- ENCODED nor IMMUTABLE); sort is the group index of LunaOptionBeanBase.getOptionSortNames. The path_* folders
-- (path_user_data is the subfolder name inside them) are created by bin/run.sh.
insert into LunaOption (lunaOptionId, version, createdDateLong, bitState, name, sort, title, value) values
(1, 0, unix_timestamp()*1000, 0, 'key_app_name', 0, '网站名称', 'CylaVan'),
(2, 0, unix_timestamp()*1000, 0, 'key_safe_salt', 0, '加密混淆字符串', 'cylavan.site.salt'),
(3, 0, unix_timestamp()*1000, 0, 'sys_borrower_email', 0, '系统借款人邮箱', 'borrower@test.com'),
(4, 0, unix_timestamp()*1000, 0, 'sys_borrower_phone', 0, '系统借款人手机', '13800001111'),
(5, 0, unix_timestamp()*1000, 0, 'sys_borrower_credit_amount', 0, '系统借款人信用额度', '10000000.00'),
(6, 0, unix_timestamp()*1000, 0, 'data_phone_id_unique', 0, '手机与身份证唯一', 'false'),
(7, 0, unix_timestamp()*1000, 0, 'data_days_calculate_repay', 0, '待还款统计天数', '3'),
(8, 0, unix_timestamp()*1000, 0, 'web_root', 1, '网站地址', 'http://localhost:8080'),
(9, 0, unix_timestamp()*1000, 0, 'web_loginOK', 1, '登录成功后的页面', '/index.html'),
(10, 0, unix_timestamp()*1000, 0, 'web_userDetailsService', 1, '用户详情服务', 'cylaVanUserDetailsService'),
(11, 0, unix_timestamp()*1000, 0, 'web_private_file_url', 1, '私有文件服务地址', '/file'),
(12, 0, unix_timestamp()*1000, 0, 'web_resetPassURL', 1, '重置密码地址', '/reset.htm'),
(13, 0, unix_timestamp()*1000, 0, 'web_bindingMailUrl', 1, '邮箱绑定地址', '/sys/bindding.htm'),
(14, 0, unix_timestamp()*1000, 0, 'web_recharge_result_url', 1, '在线充值结果页', '/rechargeonline/result.htm'),
(15, 0, unix_timestamp()*1000, 0, 'sms_type', 2, '短信服务提供商', 'SmsEmay'),
(16, 0, unix_timestamp()*1000, 0, 'sms_emay_serialNo', 2, '亿美序列号', 'cylavan-local'),
(17, 0, unix_timestamp()*1000, 0, 'sms_emay_key', 2, '亿美密钥', 'cylavan-local'),
(18, 0, unix_timestamp()*1000, 0, 'sms_emay_password', 2, '亿美密码', 'cylavan-local'),
(19, 0, unix_timestamp()*1000, 0, 'sms_sign', 2, '短信签名', 'CylaVan'),
(20, 0, unix_timestamp()*1000, 0, 'sms_limit', 2, '每日短信数', '30'),
(21, 0, unix_timestamp()*1000, 0, 'sms_limitUnActivated', 2, '未激活用户每日短信数', '5'),
(22, 0, unix_timestamp()*1000, 0, 'time_vcode_limit', 2, '验证码有效秒数', '120'),
(23, 0, unix_timestamp()*1000, 0, 'time_time_action_limit', 2, '链接有效分钟数', '30'),
(24, 0, unix_timestamp()*1000, 0, 'sms_safe_phone_1', 2, '安全手机1', '15200001111'),
(25, 0, unix_timestamp()*1000, 0, 'sms_safe_phone_2', 2, '安全手机2', '18900001111'),
(26, 0, unix_timestamp()*1000, 0, 'sms_tem_vcode', 2, '验证码短信', '您好，%2$s，验证码是：%1$s'),
(27, 0, unix_timestamp()*1000, 0, 'sms_tem_safe_phone_vcode', 2, '安全验证码短信', '安全验证码：%1$s，操作用户：%2$s%3$s%4$s'),
(28, 0, unix_timestamp()*1000, 0, 'sms_tem_switchPhoneOK', 2, '更换手机通过', '您好，%1$s，手机更换审核通过'),
(29, 0, unix_timestamp()*1000, 0, 'sms_tem_switchPhoneFailed', 2, '更换手机拒绝', '您好，%1$s，手机更换审核被拒绝'),
(30, 0, unix_timestamp()*1000, 0, 'sms_tem_switch_phone_apply_notify', 2, '更换手机申请通知', '您好，您的账户%1$s正在申请更换手机为%2$s，如果不是您本人操作，请马上联系网站！'),
(31, 0, unix_timestamp()*1000, 0, 'sms_tem_switch_phone_approve_notify', 2, '更换手机完成通知', '您好，您的账户%1$s已经更换绑定手机为%2$s，如果不是您本人操作，请马上联系网站！'),
(32, 0, unix_timestamp()*1000, 0, 'sms_tem_identity_approved', 2, '身份认证通过', '您好，%1$s，身份认证审核通过'),
(33, 0, unix_timestamp()*1000, 0, 'sms_tem_identity_rejected', 2, '身份认证拒绝', '您好，%1$s，身份认证审核被拒绝'),
(34, 0, unix_timestamp()*1000, 0, 'sms_tem_recharge_offline_recharged', 2, '线下充值入账', '您好，%1$s，您的线下充值金额%2$s元已经入账。'),
(35, 0, unix_timestamp()*1000, 0, 'sms_tem_recharge_offline_rejected', 2, '线下充值拒绝', '您好，%1$s，您有一个线下充值审核被拒绝'),
(36, 0, unix_timestamp()*1000, 0, 'sms_tem_withdraw_rejected', 2, '提现拒绝', '您好，%1$s，您有一个提现申请审核被拒绝'),
(37, 0, unix_timestamp()*1000, 0, 'sms_tem_withdraw_failed', 2, '提现转账失败', '您好，%1$s，您有一个提现申请转账未成功，请检查银行账户后重新申请，谢谢'),
(38, 0, unix_timestamp()*1000, 0, 'sms_tem_withdraw_ok', 2, '提现已转账', '您好，%1$s，您有一个提现申请已经转账，到账时间视银行系统处理情况而定，请查阅'),
(39, 0, unix_timestamp()*1000, 0, 'sms_tem_withdraw_noteinfo', 2, '提现通知', '用户%1$s申请提现%2$s元'),
(40, 0, unix_timestamp()*1000, 0, 'sms_tem_bid_faided', 2, '投标失败', '您好，%1$s，您的投标由于借款%2$s，投标金额%3$s元已经解冻返回到您的账户'),
(41, 0, unix_timestamp()*1000, 0, 'sms_tem_bid_ok', 2, '投标成功', '您好，%1$s，您的投标%2$s元已经成功，期限%3$s，净利息%4$s元，投标奖励%5$s元'),
(42, 0, unix_timestamp()*1000, 0, 'sms_tem_receipt', 2, '回款通知', '您好，%1$s，您有新的回款，净收款%2$s元，净利息%3$s元，管理费%4$s元'),
(43, 0, unix_timestamp()*1000, 0, 'sms_bat_type', 2, '群发类型', '0'),
(44, 0, unix_timestamp()*1000, 0, 'sms_bat_current_id', 2, '群发进度', '0'),
(45, 0, unix_timestamp()*1000, 0, 'sms_bat_content', 2, '群发内容', ''),
(46, 0, unix_timestamp()*1000, 0, 'mail_account_common', 3, '网站邮箱帐号', 'cylavan@localhost'),
(47, 0, unix_timestamp()*1000, 0, 'mail_tem_binding_mail', 3, '邮箱绑定模板', 'binding_mail.ftl'),
(48, 0, unix_timestamp()*1000, 0, 'mail_title_binding_mail', 3, '邮箱绑定主题', '您好，%1$s，邮箱绑定'),
(49, 0, unix_timestamp()*1000, 0, 'path_open_file', 4, '公开文件目录', '/var/lib/cylavan/open'),
(50, 0, unix_timestamp()*1000, 0, 'path_private_file', 4, '私有文件目录', '/var/lib/cylavan/private'),
(51, 0, unix_timestamp()*1000, 0, 'path_user_data', 4, '用户数据子目录', 'user'),
(52, 0, unix_timestamp()*1000, 0, 'path_no_image', 4, '无图片地址', '/images/noimage.gif'),
(53, 0, unix_timestamp()*1000, 0, 'file_limit_common', 4, '普通图片数', '50'),
(54, 0, unix_timestamp()*1000, 0, 'file_limit_stuff', 4, '附件图片数', '50'),
(55, 0, unix_timestamp()*1000, 0, 'file_limit_certificate', 4, '收款凭证数', '2'),
(56, 0, unix_timestamp()*1000, 0, 'file_modify_decision_maker', 4, '文件修改判定', 'canModifyFileDecisionMakerP2p'),
(57, 0, unix_timestamp()*1000, 0, 'data_offline_reward_threshold', 5, '线下充值奖励阀值', '10000.00'),
(58, 0, unix_timestamp()*1000, 0, 'data_offline_reward_rate', 5, '线下充值奖励费率', '0.001'),
(59, 0, unix_timestamp()*1000, 0, 'data_withdraw_recharge_amount_cost_rate', 5, '充值资金提现费率', '0.005'),
(60, 0, unix_timestamp()*1000, 0, 'data_no_withdraw_limit_days_experience', 5, '体验金后免提现下限天数', '7'),
(61, 0, unix_timestamp()*1000, 0, 'data_default_credit_borrow_amount', 6, '默认信用额度', '8000.00'),
(62, 0, unix_timestamp()*1000, 0, 'data_min_borrow_amount', 6, '最小借款金额', '800.00'),
(63, 0, unix_timestamp()*1000, 0, 'data_min_borrow_rate', 6, '最小借款利率', '0.0100'),
(64, 0, unix_timestamp()*1000, 0, 'data_max_borrow_rate', 6, '最大借款利率', '0.2400'),
(65, 0, unix_timestamp()*1000, 0, 'data_max_borrow_monthes', 6, '最长借款月数', '12'),
(66, 0, unix_timestamp()*1000, 0, 'data_min_borrow_days', 6, '最短借款天数', '1'),
(67, 0, unix_timestamp()*1000, 0, 'data_max_borrow_days', 6, '最长借款天数', '90'),
(68, 0, unix_timestamp()*1000, 0, 'data_min_borrow_reward_rate', 6, '最小投标奖励利率', '0.0050'),
(69, 0, unix_timestamp()*1000, 0, 'data_max_borrow_reward_rate', 6, '最大投标奖励利率', '0.2000'),
(70, 0, unix_timestamp()*1000, 0, 'data_min_borrow_bidding_days', 6, '最短投标天数', '1'),
(71, 0, unix_timestamp()*1000, 0, 'data_max_borrow_bidding_days', 6, '最长投标天数', '7'),
(72, 0, unix_timestamp()*1000, 0, 'data_min_bid_amount', 6, '最小投标金额', '50.00'),
(73, 0, unix_timestamp()*1000, 0, 'max_auto_bid_percent_user', 6, '自动投标最大比例(用户)', '0.2000'),
(74, 0, unix_timestamp()*1000, 0, 'max_auto_bid_percent_borrow', 6, '自动投标最大比例(借款)', '0.8000'),
(75, 0, unix_timestamp()*1000, 0, 'data_ti_borrow_first_hour', 6, '体验标起发时点', '10'),
(76, 0, unix_timestamp()*1000, 0, 'data_ti_borrow_count_per_day', 6, '体验标每天数量', '1'),
(77, 0, unix_timestamp()*1000, 0, 'data_ti_borrow_available_mins', 6, '体验标投标分钟数', '60'),
(78, 0, unix_timestamp()*1000, 0, 'data_ti_borrow_amount', 6, '体验标金额', '30000.00'),
(79, 0, unix_timestamp()*1000, 0, 'data_ti_min_timecount_day', 6, '体验标最短天数', '20'),
(80, 0, unix_timestamp()*1000, 0, 'data_ti_max_timecount_day', 6, '体验标最长天数', '30'),
(81, 0, unix_timestamp()*1000, 0, 'data_ti_min_timecount_month', 6, '体验标最短月数', '1'),
(82, 0, unix_timestamp()*1000, 0, 'data_ti_max_timecount_month', 6, '体验标最长月数', '3'),
(83, 0, unix_timestamp()*1000, 0, 'data_ti_min_borrow_rate_day', 6, '体验标按天最低利率', '0.2000'),
(84, 0, unix_timestamp()*1000, 0, 'data_ti_max_borrow_rate_day', 6, '体验标按天最高利率', '0.2240'),
(85, 0, unix_timestamp()*1000, 0, 'data_ti_min_borrow_rate_month', 6, '体验标按月最低利率', '0.1800'),
(86, 0, unix_timestamp()*1000, 0, 'data_ti_max_borrow_rate_month', 6, '体验标按月最高利率', '0.2000'),
(87, 0, unix_timestamp()*1000, 0, 'data_ti_borrow_title_tem', 6, '体验标标题模版', '体验标[%1$s期]'),
(88, 0, unix_timestamp()*1000, 0, 'data_hong_bao_open_data_min_offset', 7, '最小开奖时差(分钟)', '30'),
(89, 0, unix_timestamp()*1000, 0, 'data_hong_bao_min_amount_per_one', 7, '单个红包最小金额', '0.10'),
(90, 0, unix_timestamp()*1000, 0, 'data_hong_bao_min_total_amount', 7, '红包最小总金额', '10.00'),
(91, 0, unix_timestamp()*1000, 0, 'data_hong_bao_max_available_days', 7, '红包最长有效天数', '3'),
(92, 0, unix_timestamp()*1000, 0, 'data_hong_bao_action_interval', 7, '红包操作间隔', '10'),
(93, 0, unix_timestamp()*1000, 0, 'data_vip_fee', 8, 'VIP费用', '120.00'),
(94, 0, unix_timestamp()*1000, 0, 'data_service_bonus_vip', 8, '客服VIP奖励', '30.00'),
(95, 0, unix_timestamp()*1000, 0, 'data_service_bonus_days_threshold', 8, '客服奖励天数阀值', '30'),
(96, 0, unix_timestamp()*1000, 0, 'data_service_bonus_borrow_day', 8, '客服借款按天费率', '0.0003'),
(97, 0, unix_timestamp()*1000, 0, 'data_service_bonus_borrow_month', 8, '客服借款按月费率', '0.0021'),
(98, 0, unix_timestamp()*1000, 0, 'data_service_bonus_bid_day', 8, '客服投标按天费率', '0.0013'),
(99, 0, unix_timestamp()*1000, 0, 'data_service_bonus_bid_month', 8, '客服投标按月费率', '0.0041'),
(100, 0, unix_timestamp()*1000, 0, 'data_service_bonus_handler_bid', 8, '客服投标奖励处理器', 'serviceBonusHandlerBidDayFixedMonthCalculte'),
(101, 0, unix_timestamp()*1000, 0, 'data_service_bonus_handler_borrow', 8, '客服借款奖励处理器', 'serviceBonusHandlerBorrowDayMonthFixedRate'),
(102, 0, unix_timestamp()*1000, 0, 'data_experience_fund_enabled', 9, '体验金开启', 'true'),
(103, 0, unix_timestamp()*1000, 0, 'data_gift_experience_amount', 9, '赠与体验金金额', '800.00'),
(104, 0, unix_timestamp()*1000, 0, 'data_gift_experience_available_hours', 9, '赠与体验金可用小时', '2'),
(105, 0, unix_timestamp()*1000, 0, 'data_gift_experience_recycle_hours', 9, '赠与体验金回收小时', '3'),
(106, 0, unix_timestamp()*1000, 0, 'data_recycle_experience_amount', 9, '回收体验金金额', '1000.00'),
(107, 0, unix_timestamp()*1000, 0, 'data_recycle_experience_available_hours', 9, '回收体验金可用小时', '1'),
(108, 0, unix_timestamp()*1000, 0, 'data_invest_point_time_count_activity', 9, '活动投资积分时长', '2'),
(109, 0, unix_timestamp()*1000, 0, 'data_money_count_invest_point_month', 9, '月度积分兑换金额', '100'),
(110, 0, unix_timestamp()*1000, 0, 'data_money_count_invest_point_day', 9, '每日积分兑换金额', '300'),
(111, 0, unix_timestamp()*1000, 0, 'data_money_count_invest_point_month_activity', 9, '活动月度积分兑换金额', '50'),
(112, 0, unix_timestamp()*1000, 0, 'data_money_count_invest_point_day_activity', 9, '活动每日积分兑换金额', '200'),
(113, 0, unix_timestamp()*1000, 0, 'data_invest_point_count_to_one_money', 9, '多少积分兑换1元', '100'),
(114, 0, unix_timestamp()*1000, 0, 'data_invest_point_handler', 9, '投资积分处理器', 'investIntegralActivityHandler'),
(115, 0, unix_timestamp()*1000, 0, 'data_referrer_bonus', 9, '推荐人奖励', '10.00'),
(116, 0, unix_timestamp()*1000, 0, 'data_referred_user_bonus', 9, '被推荐人奖励', '10.00'),
(117, 0, unix_timestamp()*1000, 0, 'data_referred_interest_share_rate', 9, '推荐人利息管理费分成', '0.1000'),
(118, 0, unix_timestamp()*1000, 0, 'data_referred_interest_share_days_threshold', 9, '推荐人分成天数', '365');

-- The built-in system user, id 1 (ICylaVanSystemUserLogic.SYSTEM_USER_ID): not enabled, so it cannot log in; its
-- password matches no input. bitState 384 = isLockedRealName|isAuthedIdentity, which with the detail and company
-- below makes CylaVanSystemUserBean.systemRechargeOfflineDataOK true (nothing else can set them for this user).
-- The administrator, id 2, name admin, password Cylavan@admin1: exkey = id as on registration, password =
-- EncodeUtil.getEncodedPassword("Cylavan@admin1", "2") = SHA-1 hex of "Cylavan@admin1{2}". bitState 4063262 =
-- isAccountNonExpired|isAccountNonLocked|isCredentialsNonExpired|isEnabled and the SMS notices a registration turns
-- on, without isNeedToActivatedByMobile (activated); the phone receives the admin's phone codes.
insert into CylaVanUser (cylaVanUserId, createdDateLong, version, bitState, email, exkey, loginErrorCount, name, password, phone, bitState2, bitState3, sourceInt, tradePassword) values
(1, unix_timestamp()*1000, 0, 384, '', 1, 0, 'system', '-', '', 0, 0, 1, ''),
(2, unix_timestamp()*1000, 0, 4063262, '', 2, 0, 'admin', '50d6ad1546fa86d550f549abe93b64b67cceb06c', '13900000000', 0, 0, 1, '');

-- The system user's real name and company, shown as the opening name of the offline-recharge bank accounts.
insert into LunaUserDetail (lunaUserDetailId, createdDateLong, version, userId, birthDateLong, currentAddress, eduBackgroundInt, houseAddress, houseConditionInt, idNumber, idTypeInt, incomeGradeInt, kidCount, marriageInt, msn, nationalityInt, nativeCityInt, nativeProvinceInt, phoneDistrict, phoneNumber, qq, realName, reference1, reference2, reference3, sexInt, socialInssanceCode, socialRoleInt, ww, zip) values
(1, unix_timestamp()*1000, 0, 1, 0, '', 0, '', 0, '', 0, 0, 0, 0, '', 0, 0, 0, '', '', '', 'CylaVan', 0, 0, 0, 0, '', 0, '', '');
insert into LunaUserCompany (lunaUserCompanyId, createdDateLong, version, userId, address, companyAreaInt, companySizeInt, companyTypeInt, jobPositionInt, name, phoneDistrict, phoneNumber, webSite, workYearInt) values
(1, unix_timestamp()*1000, 0, 1, '', 0, 0, 0, 0, 'CylaVan', '', '', '', 0);

-- Each user's account-sum row, which registration creates and CylaVanAccountAmountSumLogic.getEnitityId needs (the
-- recharge/receipt/experience/common rows are created on first use).
insert into CylaVanAccountAmountSum (cylaVanAccountAmountSumId, createdDateLong, version, userId, availableAmount, frozenAmount, bidReward, experienceAvailabeAmount, experienceFrozenAmount, hongbaoAmount, interestDone, interestFee, interestPending, latestReceipt, latestReceiptDateLong, receiptPendingAmount, repayPendingAmount) values
(1, unix_timestamp()*1000, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
(2, unix_timestamp()*1000, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

-- The system user's amount order, the fallback of CylaVanUserAmountOrderLogic.getAmountOrder for users who set none:
-- for WITHDRAW (1) and NOT_WITHDRAW (2) the account types RECEIPT (2), RECHARGE (1), COMMON (4), in AmountOrderType's order.
insert into CylaVanUserAmountOrder (cylaVanUserAmountOrderId, createdDateLong, version, userId, accountAmountTypeInt, amountOrderTypeInt, sortOrder) values
(1, unix_timestamp()*1000, 0, 1, 2, 1, 1),
(2, unix_timestamp()*1000, 0, 1, 1, 1, 2),
(3, unix_timestamp()*1000, 0, 1, 4, 1, 3),
(4, unix_timestamp()*1000, 0, 1, 2, 2, 1),
(5, unix_timestamp()*1000, 0, 1, 1, 2, 2),
(6, unix_timestamp()*1000, 0, 1, 4, 2, 3);

-- Every authority key the beans check (cylavan/core/BorrowingAuth, FinanceAuth, MiscAuth, QueryAuth).
insert into LunaAuthority (lunaAuthorityId, createdDateLong, version, authKey, name) values
(1, unix_timestamp()*1000, 0, 'R_TI_BORROWER', '体验标借款人'),
(2, unix_timestamp()*1000, 0, 'R_MAKE_BORROW_TI', '发布体验标'),
(3, unix_timestamp()*1000, 0, 'R_UNDO_BORROW', '撤销借款'),
(4, unix_timestamp()*1000, 0, 'R_PUBLISH_BORROW', '发布借款'),
(5, unix_timestamp()*1000, 0, 'R_MODIFY_BORROW', '修改借款'),
(6, unix_timestamp()*1000, 0, 'R_ADMIN_SYS_BORROWER', '系统借款人管理'),
(7, unix_timestamp()*1000, 0, 'R_MAKE_BORROW_SUCCESS', '借款成功处理'),
(8, unix_timestamp()*1000, 0, 'R_BOND_COM', '保兑公司数据'),
(9, unix_timestamp()*1000, 0, 'R_AUDIT_PHONE_BAND', '审核手机绑定'),
(10, unix_timestamp()*1000, 0, 'R_AUDIT_IDENTITY', '审核身份认证'),
(11, unix_timestamp()*1000, 0, 'R_GRANT_BORROWER', '借款人补偿'),
(12, unix_timestamp()*1000, 0, 'R_UNDO_RECEIPT_TRANSFER', '撤销债权转让'),
(13, unix_timestamp()*1000, 0, 'R_MODIFY_USER_REFERENCE', '修改介绍人'),
(14, unix_timestamp()*1000, 0, 'R_ADMIN_BLACK', '借贷黑名单管理'),
(15, unix_timestamp()*1000, 0, 'R_VIEW_CONTRACT', '查看借款合同'),
(16, unix_timestamp()*1000, 0, 'R_QUERY_BIDS', '投标查询'),
(17, unix_timestamp()*1000, 0, 'R_RECHARGE_SYS', '后台充值'),
(18, unix_timestamp()*1000, 0, 'R_REPAY_BORROW', '还款'),
(19, unix_timestamp()*1000, 0, 'R_ADMIN_OFFLINE_ACCOUNT', '线下充值账户管理'),
(20, unix_timestamp()*1000, 0, 'R_AUDIT_WITHDRAW', '审核提现'),
(21, unix_timestamp()*1000, 0, 'R_CONFIRM_WITHDRAW', '确认提现'),
(22, unix_timestamp()*1000, 0, 'R_AUDIT_RECHARGE_OFFLINE', '审核线下充值'),
(23, unix_timestamp()*1000, 0, 'R_RECHARGE_OFFLINE', '线下充值入账'),
(24, unix_timestamp()*1000, 0, 'R_RECHARGE_ONLINE_MAKEUP', '线上充值补单'),
(25, unix_timestamp()*1000, 0, 'R_ADMIN', '管理人员'),
(26, unix_timestamp()*1000, 0, 'R_SERVICE_ADMIN', '客服管理'),
(27, unix_timestamp()*1000, 0, 'R_SERVICE', '客服'),
(28, unix_timestamp()*1000, 0, 'R_SERVICE_QUERY', '客服记录查询'),
(29, unix_timestamp()*1000, 0, 'R_DEVELOP', '开发维护'),
(30, unix_timestamp()*1000, 0, 'R_MODIFY_USER_FILTER', '用户条件管理'),
(31, unix_timestamp()*1000, 0, 'R_MODIFY_ACTIVITY', '活动管理'),
(32, unix_timestamp()*1000, 0, 'R_HONG_BAO_FILTER_EX', '红包筛选器'),
(33, unix_timestamp()*1000, 0, 'R_HONG_BAO_ADMIN', '红包管理'),
(34, unix_timestamp()*1000, 0, 'R_INTEGRAL_ADMIN', '积分管理'),
(35, unix_timestamp()*1000, 0, 'R_RESET_PASSWORD', '重置密码'),
(36, unix_timestamp()*1000, 0, 'R_MODIFY_OPTION', '选项管理'),
(37, unix_timestamp()*1000, 0, 'R_GIFT_VIP', '赠送VIP'),
(38, unix_timestamp()*1000, 0, 'R_BANNER_ADMIN', 'Banner广告管理'),
(39, unix_timestamp()*1000, 0, 'R_ADMIN_ANNOUNCEMENT', '平台公告管理'),
(40, unix_timestamp()*1000, 0, 'R_PLATE_ADMIN', '圈子分类管理'),
(41, unix_timestamp()*1000, 0, 'R_MODERATORS_ADMIN', '版主管理'),
(42, unix_timestamp()*1000, 0, 'R_BLACK_ADMIN', '圈子黑名单管理'),
(43, unix_timestamp()*1000, 0, 'R_LABEL_ADMIN', '标签设置'),
(44, unix_timestamp()*1000, 0, 'R_STATIC_SITE', '静态站点'),
(45, unix_timestamp()*1000, 0, 'R_USER_DETAIL', '用户详情'),
(46, unix_timestamp()*1000, 0, 'R_SMS_BATCH', '短信群发'),
(47, unix_timestamp()*1000, 0, 'R_VIP_BIRTHDAY', 'VIP生日赠送'),
(48, unix_timestamp()*1000, 0, 'R_QUERY_FINANCE', '财务查询'),
(49, unix_timestamp()*1000, 0, 'R_QUERY_BORROWING', '借贷查询'),
(50, unix_timestamp()*1000, 0, 'R_QUERY_USER', '用户查询'),
(51, unix_timestamp()*1000, 0, 'R_QUERY_MARKET', '市场查询'),
(52, unix_timestamp()*1000, 0, 'R_QUERY_SYSTEM', '系统查询');

-- The administrator holds all of them but R_TI_BORROWER, which marks the one account TI loans are issued from
-- (CylaVanBorrowTiLogic.getBorrowerTi); the administrator picks that account on the TI page.
insert into LunaUserAuthorityRelation (createdDateLong, version, userId, authorityId)
select unix_timestamp()*1000, 0, 2, lunaAuthorityId from LunaAuthority where authKey <> 'R_TI_BORROWER';

-- The two fixed filter templates (UserFilterTemplateId): named users (USERS() expands to their ids) and a
-- registration-time range, whose two parameters are DateUtil.getDateFull texts (ReferrerRewardHandlerBase).
insert into CylaVanUserFilterTemplate (cylaVanUserFilterTemplateId, createdDateLong, version, paramCount, sqlTemplate, title) values
(1, unix_timestamp()*1000, 0, 0, ' and USERS() ', '指定用户'),
(2, unix_timestamp()*1000, 0, 2, ' and cylaVanUser.createdDateLong >= DATELONG(%1$s) and cylaVanUser.createdDateLong <= DATELONG(%2$s) ', '注册时间在%1$s至%2$s之间');

-- The fixed user filters (UserFilterId), each an "and" clause on CylaVanUser cylaVanUser, with no template. bitState:
-- 2 = CANNOT_MODIFY; 6 = CANNOT_MODIFY|CANNOT_SELECT for the ones the activity handlers add by themselves. 3, 5 and 7
-- leave out the users a handler already served, since ActivityTask runs them again every few minutes.
insert into CylaVanUserFilter (cylaVanUserFilterId, createdDateLong, version, andSql, bitState, paramStr, templateId, title) values
(1, unix_timestamp()*1000, 0, ' and cylaVanUser.cylaVanUserId <> 1 ', 2, '', 0, '所有用户'),
(2, unix_timestamp()*1000, 0, ' and 1 = 0 ', 2, '', 0, '无用户'),
(3, unix_timestamp()*1000, 0, ' and not exists (select 1 from CylaVanVip v where v.userId = cylaVanUser.cylaVanUserId and v.vipAchieveTypeInt = 3 and CURRENTYEAR(v.createdDateLong)) ', 6, '', 0, '当年未通过活动获得VIP'),
(4, unix_timestamp()*1000, 0, ' and cylaVanUser.cylaVanUserId <> 1 ', 2, '', 0, '红包默认用户'),
(5, unix_timestamp()*1000, 0, ' and (cylaVanUser.bitState & 32768) = 0 ', 6, '', 0, '未奖励过推荐人'),
(6, unix_timestamp()*1000, 0, ' and exists (select 1 from CylaVanUserReferrer r where r.userId = cylaVanUser.cylaVanUserId) ', 6, '', 0, '拥有推荐人'),
(7, unix_timestamp()*1000, 0, ' and not exists (select 1 from CylaVanExperienceDetail d where d.userId = cylaVanUser.cylaVanUserId and (d.bitState & 2) = 2) ', 6, '', 0, '未通过活动获得体验金');

-- The TI-loan activity, id 6 (CylaVanActivityBean.ACTIVITY_BORROW_TI_ID), run by ActivityTask until 2100.
insert into CylaVanActivity (cylaVanActivityId, createdDateLong, version, beginDateLong, endDateLong, filterIdsStr, handlerName) values
(6, unix_timestamp()*1000, 0, unix_timestamp()*1000, 4102444800000, '1;', 'tiBorrowActivityHandler');

-- The mail account mail_account_common names: SMTP on this machine without authentication (bitState 0: not
-- isNeedSmtpAuth); templateFolder is a Spring resource path to the FreeMarker templates (binding_mail.ftl).
insert into LunaMail (lunaMailId, createdDateLong, version, bitState, description, fromEmail, host, pass, templateFolder, username) values
(1, unix_timestamp()*1000, 0, 0, '网站邮箱', 'cylavan@localhost', 'localhost', '', 'classpath:mail/', 'cylavan@localhost');

-- members' extras
-- The first-bid draw numbers a new period after the latest history row (FirstBidActBean.addFirstBidAct), so the
-- period before the first one stands here as number 0.
insert into FirstBidActHistory (createdDateLong, version, level1, level2, level3, level4, number) values
(unix_timestamp()*1000, 0, '', '', '', '', 0);

-- loans
-- Pre-audit step 1 (贷前审核, the admin menu's /admin/borrowing/borrows_pre_auth1.htm) switched on for the four
-- ordinary borrow types (TI loans, issued by the system, skip it); the step's authority keys exist and the
-- administrator (id 2) holds them. More steps are switched on by adding borrow_audit_pre|post_<TYPE>_<n> rows.
insert into LunaOption (version, createdDateLong, bitState, name, sort, title, value) values
(0, unix_timestamp()*1000, 0, 'borrow_audit_pre_XIN_1', 6, '信用标贷前审核', '贷前审核'),
(0, unix_timestamp()*1000, 0, 'borrow_audit_pre_MIAO_1', 6, '秒标贷前审核', '贷前审核'),
(0, unix_timestamp()*1000, 0, 'borrow_audit_pre_DAN_1', 6, '担保标贷前审核', '贷前审核'),
(0, unix_timestamp()*1000, 0, 'borrow_audit_pre_JING_1', 6, '净值标贷前审核', '贷前审核');
insert into LunaAuthority (version, createdDateLong, authKey, name) values
(0, unix_timestamp()*1000, 'R_PRE_XIN_1', '信用标贷前审核'),
(0, unix_timestamp()*1000, 'R_PRE_MIAO_1', '秒标贷前审核'),
(0, unix_timestamp()*1000, 'R_PRE_DAN_1', '担保标贷前审核'),
(0, unix_timestamp()*1000, 'R_PRE_JING_1', '净值标贷前审核');
insert into LunaUserAuthorityRelation (createdDateLong, version, userId, authorityId)
select unix_timestamp()*1000, 0, 2, lunaAuthorityId from LunaAuthority where authKey in ('R_PRE_XIN_1', 'R_PRE_MIAO_1', 'R_PRE_DAN_1', 'R_PRE_JING_1');
