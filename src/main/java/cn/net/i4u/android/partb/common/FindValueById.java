/*
 * Maps server status and type codes to Chinese display labels, one static method per code family.
 * Every String method returns its input unchanged when it is null or an unknown code, so callers
 * always get something printable. getIsNull is the exception: it turns a boolean into a "Y" or "N"
 * flag.
 */
package cn.net.i4u.android.partb.common;

public class FindValueById {

	public static String getUserrRole(String s) {

		if (s != null) {

			if (s.equals("service_Manager")) {
				
				s = "服务主管";

			} else if (s.equals("work_Manager")) {

				s = "派工主管";

			} else if (s.equals("engineer")) {

				s = "工程师";

			} else if (s.equals("customer_service")) {

				s = "客服";

			} else if (s.equals("assetManager")) {

				s = "资产管理员";

			} else if (s.equals("workManager")) {

				s = "后勤主管";

			}
		}

		return s;
	}

	public static String getSource(String s) {

		if (s != null) {

			if (s.equals("Z")) {

				s = "招投标";

			} else if (s.equals("S")) {

				s = "自建服务工单";

			} else if (s.equals("V")) {

				s = "客户服务工单";
				
			} else if (s.equals("H")) {

				s = "合作伙伴工单";
				
			}
		}

		return s;
	}

	public static String getClientType(String s) {

		if (s != null) {

			if (s.equals("S")) {

				s = "标准版";

			} else if (s.equals("P")) {

				s = "专业版";

			} else if (s.equals("A")) {

				s = "高级版";

			}
		}

		return s;
	}

	public static String getVaildFlag(String s) {

		if (s != null) {

			if (s.equals("Y")) {

				s = "已认证";

			} else if (s.equals("N")) {

				s = "未认证";

			}
		}

		return s;
	}

	/**
	 * Uses the same U, P, F and C codes that the device alarm adapter maps to status icons.
	 */
	public static String getWorkTaskStatus(String s) {

		if (s != null) {

			if (s.equals("U")) {

				s = "未派工";

			} else if (s.equals("P")) {

				s = "执行中";

			} else if (s.equals("F")) {

				s = "已完成";

			} else if (s.equals("C")) {

				s = "已关闭";

			}
		}

		return s;
	}

	/**
	 * Codes are day spans: "0" means unlimited, "1" today, "3" three days, "7" seven days and "30"
	 * one month. Any other span is returned as given.
	 */
	public static String getWorkTime(String s) {

		if (s != null) {

			if (s.equals("0")) {

				s = "不限";

			} else if (s.equals("1")) {

				s = "今天";

			} else if (s.equals("3")) {

				s = "三天";

			} else if (s.equals("7")) {

				s = "七天";

			} else if (s.equals("30")) {

				s = "一个月";

			}
		}

		return s;
	}

	/**
	 * Inverted on purpose by its logic: true yields "N" and false yields "Y".
	 */
	public static String getIsNull(boolean s) {

		if (s) {

			return "N";

		} else {

			return "Y";
		}
	}
	

	public static String getProcessState(String s) {

		if (s != null) {

			if (s.equals("0")) {

				s = "未处理";

			} else if (s.equals("1")) {

				s = "已处理";

			} 
			
		}

		return s;
	}
	
	/**
	 * Codes "1" and "2" both confirm; they differ only in whether a work order is created. "3" is
	 * a rejection.
	 */
	public static String getProcessWay(String s) {

		if (s != null) {

			if (s.equals("0")) {

				s = "未处理";

			} else if (s.equals("1")) {

				s = "确认并创建工单";

			} else if (s.equals("2")) {

				s = "确认不创建工单";

			} else if (s.equals("3")) {

				s = "驳回";

			} 
			
		}

		return s;
	}
	
	public static String getAlarmType(String s) {

		if (s != null) {

			if (s.equals("N")) {

				s = "计划保养提醒";

			} else if (s.equals("O")) {

				s = "维保提醒";

			} 
		}

		return s;
	}
}
