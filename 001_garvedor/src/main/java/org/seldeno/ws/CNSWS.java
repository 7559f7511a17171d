/*
 * Calls two remote SOAP operations through dynamically built JAX-RPC calls using SOAP encoding:
 * code_convert sends text with source and target encoding names and decodes the returned bytes
 * according to the target, and ime_getCNS sends a radix type and radix string and returns the
 * reply string. Each invocation creates a fresh service and call, so nothing is shared between
 * calls.
 */
package org.seldeno.ws;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceFactory;

public class CNSWS {
	public static String code_convert(String endpoint, String source, String srcEncoding, String destEncoding) throws Exception {
		ServiceFactory  serviceFactory = ServiceFactory.newInstance();
		Service service = serviceFactory.createService(new QName("CodeConvertService"));
		QName port = new QName("CodeConvertService_RPC_InterfacePort");

		Call call = service.createCall(port);
		call.setTargetEndpointAddress(endpoint);
		// The SOAPAction header is sent with an empty URI, and parameters use SOAP section 5
		// encoding.
		call.setProperty(Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
		call.setProperty(Call.SOAPACTION_URI_PROPERTY, "");
		call.setProperty(Call.ENCODINGSTYLE_URI_PROPERTY,"http://schemas.xmlsoap.org/soap/encoding/");
		
		QName QNAME_TYPE_STRING = new QName("http://www.w3.org/2001/XMLSchema","string");
		QName QNAME_TYPE_BASE64BINARY = new QName ("http://www.w3.org/2001/XMLSchema","base64Binary");
		
		call.setReturnType(QNAME_TYPE_BASE64BINARY);
		call.setOperationName(new QName("http://www.draradex.gov.tw/services/CodeConvert", "convert"));
		
		call.addParameter("source",QNAME_TYPE_STRING,ParameterMode.IN);
		call.addParameter("srcEncoding",QNAME_TYPE_STRING,ParameterMode.IN);
		call.addParameter("destEncoding",QNAME_TYPE_STRING,ParameterMode.IN);
		
		Object params[] = new Object[] {
			source,
			srcEncoding,
			destEncoding
		};
		// The base64Binary return type arrives as a byte array; remote faults surface as
		// exceptions to the caller.
		byte[] results = (byte[])call.invoke(params);

		// Big5 and B_CNS results are both decoded as Big5.
		if("Big5".equalsIgnoreCase(destEncoding) || "B_CNS".equalsIgnoreCase(destEncoding)) {
			return new String(results,"Big5");
		} else if("BIN4".equalsIgnoreCase(destEncoding)) {
			StringBuffer sbResults = new StringBuffer();
			// BIN4 returns lowercase hex, two digits per byte; masking with 0xff keeps high bytes
			// positive, so bytes 0x05 and 0xA1 give 05a1.
			for(int i=0;i<results.length;i++) {
				sbResults.append(((results[i] & 0xff) > 0x0f ? "" : "0") + Integer.toHexString(results[i] & 0xff));
			}
			return sbResults.toString();
		} else if("UTF-8".equalsIgnoreCase(destEncoding)) {
			return new String(results,"UTF-8");
		} else if("UTF-16".equalsIgnoreCase(destEncoding)) {
			return new String(results,"UTF-16");
		} else if("EUC".equalsIgnoreCase(destEncoding)) {
			return new String(results,"EUC-TW");
		} else {
			// Any other target name decodes with the platform default charset.
			return new String(results);
		}
	}

	public static String ime_getCNS(String endpoint, int radix_type, String radix_string) throws Exception {
		ServiceFactory  serviceFactory = ServiceFactory.newInstance();
		Service service = serviceFactory.createService(new QName("InputMethodService"));
		QName port = new QName("InputMethodService_RPC_InterfacePort");

		Call call = service.createCall(port);
		call.setTargetEndpointAddress(endpoint);
		call.setProperty(Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
		call.setProperty(Call.SOAPACTION_URI_PROPERTY, "");
		call.setProperty(Call.ENCODINGSTYLE_URI_PROPERTY,"http://schemas.xmlsoap.org/soap/encoding/");
		
		QName QNAME_TYPE_STRING = new QName("http://www.w3.org/2001/XMLSchema","string");
		QName QNAME_TYPE_INT = new QName ("http://www.w3.org/2001/XMLSchema","int");
		
		call.setReturnType(QNAME_TYPE_STRING);
		call.setOperationName(new QName("http://www.draradex.gov.tw/services/InputMethodService", "getCNS"));
		
		// Arguments are sent under the part names int_1 and String_1, in that order.
		call.addParameter("int_1",QNAME_TYPE_INT,ParameterMode.IN);
		call.addParameter("String_1",QNAME_TYPE_STRING,ParameterMode.IN);
		
		Object params[] = new Object[] {
			new Integer(radix_type),
			radix_string
		};
		return (String)call.invoke(params);
	}
}
