/*
 * Turns a query type into a QryMethod for AppService. params gets the endpoint url, HTTP method,
 * secure, cache and freshness settings as strings. paramNames lists the request parameters the
 * caller must also fill in params under the same keys: CATEGORY needs appid, ITEM adds cid, start
 * and limit, and REGUSER takes the app and device fields SplashAct sends. Every method gets NONE
 * as its next type.
 */
package com.pelvolix.ppk.app08.service;

import com.albevex.kit.cfg_misc.Constants;
import com.albevex.kit.service.QryMethod;
import com.albevex.kit.service.QryMethodFactory;

public class PPK_MethodFactory extends QryMethodFactory {

    public enum PPK_QryType implements QryMethodFactory.TYPE {
        /**
         * NONE has no case of its own and falls to the default branch.
         */
        NONE, CATEGORY, ITEM, REGUSER
    }

	@Override
	public QryMethod createQryMethod(QryMethodFactory.TYPE type) {
		// -- 返回一个填充后的 QryMethod 对象

		QryMethod mtd = new QryMethod();
		mtd.TypeThisQry = type;
		mtd.TypeNextQry = PPK_QryType.NONE;

		String querydName, url, httpMethod, isSecuredConnection, isCached, freshForSec;

		// A TYPE that is not a PPK_QryType makes this cast throw ClassCastException.
		switch ((PPK_QryType) type) {
		case CATEGORY:
			querydName = PPK_QryType.CATEGORY.toString();

			// 以下必备参数
			url = "productCategory.php";
			httpMethod = "GET";
			isSecuredConnection = "FALSE";
			isCached = "TRUE";
			// Freshness in seconds: 86400, one day, unless AgressivelyKeepFresh is set, then 60.
			freshForSec = (!Constants.TESTFLAGS.AgressivelyKeepFresh) ? "86400" : "60";

			// 附加在 url 后的参数集
			mtd.paramNames.add(PPK_QryParam.appid);
			break;

		case ITEM:
			querydName = PPK_QryType.ITEM.toString();

			// 以下必备参数
			url = "product.php";
			httpMethod = "GET";
			isSecuredConnection = "FALSE";
			isCached = "TRUE";
			freshForSec = (!Constants.TESTFLAGS.AgressivelyKeepFresh) ? "86400" : "60";

			// 附加在 url 后的参数集
			mtd.paramNames.add(PPK_QryParam.appid);
			// Callers fill cid, start and limit in params as well as appid.
			mtd.paramNames.add(PPK_QryParam.cid);
			mtd.paramNames.add(PPK_QryParam.start);
			mtd.paramNames.add(PPK_QryParam.limit);
			break;

		case REGUSER:
			querydName = PPK_QryType.REGUSER.toString();

			// 以下必备参数
			url = "www.portal.example/message/apns.php";
			httpMethod = "GET";
			isSecuredConnection = "FALSE";
			isCached = "TRUE";
			freshForSec = (!Constants.TESTFLAGS.AgressivelyKeepFresh) ? "86400" : "60";


			// 附加在 url 后的参数集
			mtd.paramNames.add(PPK_QryParam.appid);

			// The names listed from here on line up with the keys postRegisterAppUser puts.
			mtd.paramNames.add(PPK_QryParam.task);
			mtd.paramNames.add(PPK_QryParam.appname);
			mtd.paramNames.add(PPK_QryParam.appversion);
			mtd.paramNames.add(PPK_QryParam.devicetoken);
			mtd.paramNames.add(PPK_QryParam.devicename);
			mtd.paramNames.add(PPK_QryParam.devicemodel);
			mtd.paramNames.add(PPK_QryParam.deviceversion);

			mtd.paramNames.add(PPK_QryParam.pushbadge);
			mtd.paramNames.add(PPK_QryParam.pushalert);
			mtd.paramNames.add(PPK_QryParam.pushSound);
			mtd.paramNames.add(PPK_QryParam.status);
			mtd.paramNames.add(PPK_QryParam.develpment);
			break;

            default:
                // Types without a case get empty strings, so all six keys below are still present.
                querydName = ""; url = ""; httpMethod = ""; isSecuredConnection = ""; isCached = ""; freshForSec = "";
                break;
		}

		// 以下为必备参数，本地
		mtd.params.put("methodName", querydName);
		mtd.params.put("url", url);
		mtd.params.put("httpMethod", httpMethod);
		mtd.params.put("isSecuredConnection", isSecuredConnection);
		mtd.params.put("isCached", isCached);
		mtd.params.put("freshForSec", freshForSec);

		return mtd;
	}


	/**
	 * Parameter names shared by the factory and its callers; the field pushSound holds the
	 * lowercase "pushsound", and "develpment" is spelled the same in SplashAct's key.
	 */
	public class PPK_QryParam implements QryMethodFactory.PARAM {
		public static final String appid = "appid";
        public static final String start = "start";
        public static final String limit = "limit";
        public static final String cid = "cid";

        public static final String task = "task";
        public static final String appname = "appname";
        public static final String appversion = "appversion";
        public static final String devicetoken = "devicetoken";
        public static final String devicename = "devicename";
        public static final String devicemodel = "devicemodel";
        public static final String deviceversion = "deviceversion";
        public static final String pushbadge = "pushbadge";
        public static final String pushalert = "pushalert";
        public static final String pushSound = "pushsound";
        public static final String status = "status";
        public static final String develpment = "develpment";

		@Override
		public String getParaDescpt(String paraName) {
			// No name has a description; null comes back for every name.
			return null;
		}
	}

}
