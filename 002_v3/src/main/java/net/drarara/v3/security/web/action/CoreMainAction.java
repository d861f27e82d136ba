/*
 * Routes requests to the main frame, login screen and license screen, and handles license updates
 * sent over AJAX. index and login first read the license validation object from the servlet
 * context and fall back to license() when it is missing or invalid. Each then runs an optional
 * page-extension hook and picks a target page from the debug parameter or the preference utility.
 * It copies template data onto request attributes, stores the chosen template path in forwordPage
 * and returns the result name "ftl" or "jsp". The static forward methods instead render a
 * FreeMarker template from the classpath directly into the response.
 */
package net.drarara.v3.security.web.action;

import com.alibaba.fastjson.JSONObject;

import freemarker.cache.MruCacheStorage;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.core.license.Lic;
import net.drarara.v3.core.license.LicenseValidation;
import net.drarara.v3.core.web.action.BaseAction;
import net.drarara.v3.core.web.action.V3CoreController;
import net.drarara.v3.extend.security.V3SecurityContext;
import net.drarara.v3.security.SecurityCorePreferenceUtils;
import net.drarara.v3.security.service.SecurityPageExtend;
import net.drarara.v3.security.service.impl.SecurityPageExtendSearcheBean;
import net.drarara.v3.springsecurity.authentication.V3LoginRequestSecurityUtils;
import net.drarara.v3.springsecurity.authentication.resolver.UserpasswordAuthenticationTokenResolver;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.authentication.BadCredentialsException;

/**
 * 核心框架的主要（统一）业务处理。
 * <p>
 * 包括入口页面跳转，登录页面跳转，授权许可处理等
 */
public class CoreMainAction extends BaseAction{
    private static final long serialVersionUID = 1L;
    protected static final Log logger = LogFactory.getLog(CoreMainAction.class);
    /**
     * Shared by every instance and used only by the static forward methods; the static block below
     * configures it once when the class loads.
     */
    private static Configuration FREEMARKER_CONFIG = new Configuration(Configuration.VERSION_2_3_22);
    private static final String FTL="ftl";
    private static final String JSP="jsp";
    private SecurityPageExtendSearcheBean securityPageExtendSearcheBean;
    /**
     * Set by each navigation method to the template or page path it chose, and exposed through
     * getForwordPage; it keeps its previous value when a method does not assign it.
     */
    private String forwordPage=null;
    
	public void setSecurityPageExtendSearcheBean(SecurityPageExtendSearcheBean securityPageExtendSearcheBean) {
		this.securityPageExtendSearcheBean = securityPageExtendSearcheBean;
	}
	
	static{
        // FreeMarker's MRU storage keeps up to 10 recently used templates strongly referenced and
        // up to 20 more softly referenced.
        FREEMARKER_CONFIG.setCacheStorage(new MruCacheStorage(10, 20));
        // Classic-compatible mode makes null or missing values render as empty text instead of
        // failing the template.
        FREEMARKER_CONFIG.setClassicCompatible(true);        
        // Template names such as "security/main/index.ftl" resolve under the /template directory
        // on this class's classpath.
        FREEMARKER_CONFIG.setClassForTemplateLoading(CoreMainAction.class, "/template");
    }
    
	/**
	 * 导航到主页面
	 */
	public String index()
    {
    	//核对授权许可信息，未授权，则导航到用户授权页面。
    	LicenseValidation licenseValidation=this.getLicenseValidation();
   		// A missing or invalid license short-circuits to the license screen, so no hook or page
   		// selection runs.
   		if( licenseValidation==null || (!licenseValidation.isValid()))
   		{
   			//未告知授权许可信息，或授权许可信息无效
   			return this.license();
   		}
   		//进入主页界面，先通知相关处理
   		SecurityPageExtend securityPageExtend=this.securityPageExtendSearcheBean.getSecurityPageExtend();
   		// The extension hook is optional; when present it sees the request and response before any
   		// page is chosen.
   		if( securityPageExtend==null ) {
   			//无业务处理
   		}else {
   			log.debug("进入主界面扩展设置。");
   			securityPageExtend.onEnterMainPage(getRequest(), getResponse());
   		}
    	//系统用户主页设置
    	String debugMode=getRequest().getParameter("debug");
    	// The debug parameter decides the page: blank uses the configured main page, "admin" uses
    	// the super-admin frame, "true" renders the default frame at once, and any other value
    	// leaves forwordPage unchanged.
    	if(StringUtils.isBlank(debugMode)) {
    		this.forwordPage=SecurityCorePreferenceUtils.getMainPage();
    	}else if("admin".equals(debugMode)) {
    		//系统管理员设置模式
    		log.warn("管理员debug模式，系统导航到超级管理员模式。");
    		this.forwordPage="security/main/index.ftl"; 
    	}else if("true".equals(debugMode)) {
    		log.warn("管理员debug模式，系统导航到调试模式。");
    		this.forwordPage="security/core/index.ftl";
    		return forwardToDefaultMain1(getRequest(),getResponse());
    	}
    	
    	// Covers both an unconfigured main page and an unrecognised debug value with no earlier
    	// page, falling back to the default frame.
    	if(StringUtils.isBlank(this.forwordPage)) {
    		//无设定的主页面
    		//处于调试模式
    		log.warn("管理员debug模式，系统导航到调试模式。【系统未配置主页面，请使用（debug=admin）进入系统超级管理员模式进行配置。】");
    		this.forwordPage="security/core/index.ftl";
    		return forwardToDefaultMain1(getRequest(),getResponse());
    	}
    	
    	try {//处理有预定制的模板
    		// The file extension picks the result: "x/main.ftl" goes through the template path
    		// with menus, "x/main.jsp" returns "jsp" with mainFromJsp set, and anything else gets
    		// the default frame.
    		if(this.forwordPage.endsWith(".ftl")) {
    			return forwardToMainTemplate1(getRequest(),getResponse(),this.forwordPage);
			}else if(this.forwordPage.endsWith(".jsp")) {
				this.getRequest().setAttribute("mainFromJsp", true);
				log.debug("导航到jsp主框架页面："+this.forwordPage);
				return JSP;
			}else {
				//除ftl、jsp之外，默认无模板支持，默认导航到系统支持页面
	    		log.debug("导航到action主框架页面："+this.forwordPage);
	    		return forwardToDefaultMain1(getRequest(),getResponse());
			}
    	}catch(Exception e) {
    		log.warn("导航到定义模板页面错误，系统自动导航到默认主页面。",e);
    		return forwardToDefaultMain1(getRequest(),getResponse());
    	}
    }
    
    /**
     * 导航到登录页面
     */
    public String login()
    {
    	//核对授权许可信息，未授权，则导航到用户授权页面。
    	LicenseValidation licenseValidation=this.getLicenseValidation();
   		// Same license gate as index: login is not shown until a valid license is present.
   		if( licenseValidation==null || (!licenseValidation.isValid()))
   		{
   			//未告知授权许可信息，或授权许可信息无效
   			return this.license();
   		}
   		
    	//导航到login页面
   		SecurityPageExtend securityPageExtend=this.securityPageExtendSearcheBean.getSecurityPageExtend();
   		if( securityPageExtend==null ) {
   			//无业务处理
   		}else {
   			log.debug("进入登录界面扩展设置。");
   			securityPageExtend.onEnterLoginPage(getRequest(), getResponse());
   		}
         // With error=true the text comes from the last authentication exception kept in the
         // session; bad credentials get a fixed message, and other exceptions use their message
         // or, if that is null, their toString.
         String error = getRequest().getParameter("error");
         if("true".equals(error))
         {
             Exception e = (Exception)getRequest().getSession().getAttribute("SPRING_SECURITY_LAST_EXCEPTION");
             // If error=true but no exception is in the session, the inherited message field keeps
             // whatever value it already had.
             if(e != null)
                 if(e instanceof BadCredentialsException)
                 {
                     message = "用户名或密码错误，请重新输入！";
                 } else
                 {
                     message = e.getMessage();
                     if(message == null)
                         message = e.toString();
                 }
         } else
         {
             // Without an error flag the license validation message is shown; licenseValidation
             // cannot be null here because of the gate above.
             message = licenseValidation.getValidationMessage();
         }
         boolean useJcaptcha = UserpasswordAuthenticationTokenResolver.useJcaptcha(getRequest());
         //增加安全密钥
         int securityLevel=UserpasswordAuthenticationTokenResolver.getLoginSecurityLevel(getRequest());
         // Only a positive security level creates a session key pair; otherwise the public key
         // attributes read later in forwardToLoginTemplate1 may be absent and are passed on as
         // null.
         if(securityLevel>0) {
        	 //应用级验证，查看增加安全密钥
        	 V3LoginRequestSecurityUtils.createHttpSessionKeyPair(getRequest());
         }
         //登录页面设置
     	 String debugMode=getRequest().getParameter("debug");
     	 // Same debug handling as index, but "true" goes straight to the default login with the
     	 // message and captcha flag already computed.
     	 if(StringUtils.isBlank(debugMode)) {
     		this.forwordPage=SecurityCorePreferenceUtils.getLoginPage();
     	 }else if("admin".equals(debugMode)) {
     		//系统管理员设置模式
     		log.warn("管理员debug模式，系统导航到超级管理员模式。");
     		this.forwordPage="security/main/login.ftl"; 
     	 }else if("true".equals(debugMode)) {
     		log.warn("管理员debug模式，系统导航到调试模式。");
     		return forwardToDefaultLogin1(getRequest(),getResponse(),useJcaptcha,message);
     	 }
     	if(StringUtils.isBlank(this.forwordPage)) {
     		//无设定的主页面
     		//处于调试模式
     		log.warn("管理员debug模式，系统导航到调试模式。【系统未配置主页面，请使用（debug=admin）进入系统超级管理员模式进行配置。】");
     		return forwardToDefaultLogin1(getRequest(),getResponse(),useJcaptcha,message);
     	}
     	try {//处理有预定制的模板
    		// Unlike index, any non-ftl path is treated as a JSP, with the captcha flag and
    		// message placed on the request for it.
    		if(this.forwordPage.endsWith(".ftl")) {
    			return this.forwardToLoginTemplate1(getRequest(),getResponse(),useJcaptcha,message,this.forwordPage);
			}else {
				//除ftl模板之外，导航到jsp登录页面
	    		getRequest().setAttribute("useJcaptcha", useJcaptcha);
	            getRequest().setAttribute("message", message);
	            getRequest().setAttribute("loginFromJsp", true);
	    		log.debug("导航到jsp登录页面："+this.forwordPage);
	    		return JSP;
			}
    	}catch(Exception e) {
    		// Template preparation errors fall back to the default login page and keep the same
    		// message.
    		log.warn("导航到自定义登录模板页面错误，系统自动导航到默认登录页面。",e);
    		return forwardToDefaultLogin1(getRequest(),getResponse(),useJcaptcha,message);
    	}
    }
    
    /**
     * 导航到授权许可页面
     */
    public String license()
    {
    	LicenseValidation licenseValidation=this.getLicenseValidation();
    	// Every value tolerates a missing validation or license; for example, a license with
    	// customer "X" and type "T" shows "X[T]", and no license shows "未知".
    	Lic license = licenseValidation == null ? null : licenseValidation.getLicense();
        String authcation= licenseValidation==null?null:licenseValidation.getAuthcationString();
        String customerName = license == null ? "未知" : license.getCustomerName() + "[" + license.getType() + "]";
        String productName = license == null ? "未知" : license.getProductName() + "[" + license.getProductCode() + "]" + license.getProductVersion();
        // activeCode becomes 0 when there is no validation object and is sent to the page as a
        // string.
        int activeCode=licenseValidation == null ? 0 : licenseValidation.getActiveCode();
        //定义基础参数值
        Map<String,Object> extDatas=new HashMap<String,Object>();
        extDatas.put("customerName", customerName);
        extDatas.put("productName", productName);
        extDatas.put("activeCode", String.valueOf(activeCode));
        extDatas.put("authcation", authcation);
        extDatas.put("admin", false);
        String debugMode=getRequest().getParameter("debug");
        // Extra diagnostic fields are added only for debug=admin and only when a validation object
        // exists; admin is overwritten to true.
        if("admin".equals(debugMode) && licenseValidation!=null) {
        	extDatas.put("admin", true);
        	int validationDays=licenseValidation.getValidationDays();
        	Calendar expirationDate=Calendar.getInstance();
        	// The expiry shown is today plus validationDays; with 30 days it prints the date 30
        	// days ahead followed by "[30天]".
        	expirationDate.add(Calendar.DAY_OF_YEAR, validationDays);
        	extDatas.put("expirationDate", DateFormatUtils.ISO_DATE_FORMAT.format(expirationDate) + "[" + validationDays + "天]");
        	extDatas.put("validationResult", new Integer(licenseValidation.getValidationResult()).toString());
        	extDatas.put("validationMessage", licenseValidation.getValidationMessage());
        	if(license!=null) {
        		 extDatas.put("licenseValidDay", new Integer(license.getValidDay()).toString());
        		 extDatas.put("licenseCreateTime", DateFormatUtils.ISO_DATETIME_FORMAT.format(license.getCreateTime()) + "[" + license.getCreateTime() + "]");
        	}
        }
        // The license screen always uses the core license template and the "ftl" result.
        this.forwordPage="security/core/license.ftl";
        // Common arguments are copied first, so any license field with the same key replaces them
        // before every entry becomes a request attribute.
        Map<String,Object> data = new HashMap<String,Object>(V3CoreController.getCommonArgs(getRequest()));
        data.putAll(extDatas);
        for (Iterator<Map.Entry<String, Object>> iter = data.entrySet().iterator(); iter.hasNext();) {
    		Map.Entry<String, Object> d = iter.next();
            getRequest().setAttribute(d.getKey(), d.getValue());
    	}
        return FTL;
    }
	
	/**
	 * AJAX_JSON包装,处理系统更新授权许可信息
	 * <p>
	 * ajax_json:{result:true/false,message:"xxxxx"}
	 */
	public void licenseUpdate() throws Exception
	{
	    // Each outcome fills message: no validation object, a blank code, or an exception from
	    // validation; result stays false in all three.
	    String authcation= this.getParameter("authcation");
		LicenseValidation licenseValidation=this.getLicenseValidation();
	    boolean result=false;
	    String message=null;
	    if(licenseValidation==null){
	    	message="软件未颁布授权许可,不能进行授权。";
	    }else if(StringUtils.isBlank(authcation)){
	    	message="请正确输入有效的软件授权。";
	    }else{
	    	try{
	    		log.warn("authcation received");
		    	// A RuntimeException from validation is turned into the JSON message, falling back
		    	// to toString when its message is null.
		    	result=licenseValidation.valitAuthcation(authcation);
	    	}catch(RuntimeException e){
	    		message=e.getMessage();
		        if(message == null)
	            message = e.toString(); 
            }
	    }
	    if(result){
	    	// The new code is stored only after valitAuthcation accepts it, so rejected codes
	    	// never replace the current one.
	    	licenseValidation.updateAuthcation(authcation);
	    }
	    //保存结果输出
	    JSONObject json=new JSONObject();
	    json.put("result", result);
	    json.put("message", message);
	    log.warn("授权结果:" + json.toJSONString());
	    // The response body looks like {"result":false,"message":"请正确输入有效的软件授权。"}.
	    super.ajaxOutPutJson(json.toJSONString());
	}
	
	/**
	 * 跳转到标准模板主页面
	 * @param request
	 * @param response
	 */
	public String forwardToMainTemplate1(HttpServletRequest request,HttpServletResponse response,String template){
		//通用模板参数
		this.forwordPage=template;
		// Common arguments become request attributes, and the template path is recorded in
		// forwordPage for the "ftl" result.
		Map<String,Object> data = new HashMap<String,Object>(V3CoreController.getCommonArgs(request));
		for (Iterator<Map.Entry<String, Object>> iter = data.entrySet().iterator(); iter.hasNext();) {
    		Map.Entry<String, Object> d = iter.next();
            request.setAttribute(d.getKey(), d.getValue());
    	}
		// Menus are built only when absent; forwardToDefaultMain1 sets usermenus first, so this
		// block does not run on that path.
		if(request.getAttribute("usermenus")==null) {
			//用户左侧树不能空导航
			Map<String, Collection<IMenuItem>> menuItems=V3SecurityContext.getTreeMenuItems();
			Collection<IMenuItem> usermenus=new ArrayList<IMenuItem>();
			for(Collection<IMenuItem> mis:menuItems.values()) {
				for(IMenuItem mi:mis) {
					// All tree groups are flattened into one list holding only leaf entries;
					// directory entries are dropped.
					if(!mi.isDirectory()) {
						usermenus.add(mi);
					}
				}
			}
			request.setAttribute("usermenus", usermenus);
		}
		logger.debug("导航到模板框架页面:"+template);
		return FTL;
	}
	
	/**
	 * 方法描述：导航到系统默认框架界面
	 * @param request
	 * @param response
	 */
	public String forwardToDefaultMain1(HttpServletRequest request,HttpServletResponse response){
		logger.info("导航到系统默认框架页面...");
		Map<String, Collection<IMenuItem>> menuItems=V3SecurityContext.getTreeMenuItems();
		Collection<IMenuItem> usermenus=new ArrayList<IMenuItem>();
		for(Collection<IMenuItem> mis:menuItems.values()) {
			for(IMenuItem mi:mis) {
				if(!mi.isDirectory()) {
					usermenus.add(mi);
				}
			}
		}
		// The default frame always rebuilds the flattened leaf menu list before delegating to the
		// template method.
		request.setAttribute("usermenus", usermenus);
		// The default frame uses the core index template, whereas the static forwardToDefaultMain
		// uses the main index template.
		return this.forwardToMainTemplate1(request, response, "security/core/index.ftl");
	}
	
	/**
	 * 跳转到默认登录页面
	 * @param request
	 * @param response
	 */
	public String forwardToDefaultLogin1(HttpServletRequest request,HttpServletResponse response,boolean useJcaptcha,String errorMessage){
		logger.info("导航到默认登录页面...");
		// The default login uses the core login template, whereas the static forwardToDefaultLogin
		// uses the main login template.
		return this.forwardToLoginTemplate1(request, response, useJcaptcha, errorMessage, "security/core/login.ftl");
	}
	
	/**
	 * 跳转到模板登录页面
	 * @param request
	 * @param response
	 */
	public String forwardToLoginTemplate1(HttpServletRequest request,HttpServletResponse response,boolean useJcaptcha,String errorMessage,String template){
		//通用模板参数
		this.forwordPage=template;
		Map<String,Object> data = new HashMap<String,Object>(V3CoreController.getCommonArgs(request));
		// The captcha flag and message are added after the common arguments, so they replace any
		// common entries with the same keys.
		data.put("useJcaptcha", useJcaptcha);
		data.put("message",  errorMessage);
		//安全密钥
		String keyModule=(String) request.getAttribute("_loginSecurityPubKeyModule");
		String keyExponent=(String) request.getAttribute("_loginSecurityPubKeyExponent");
		data.put("_loginSecurityPubKeyModule", keyModule);
		data.put("_loginSecurityPubKeyExponent", keyExponent);
		for (Iterator<Map.Entry<String, Object>> iter = data.entrySet().iterator(); iter.hasNext();) {
    		Map.Entry<String, Object> d = iter.next();
            request.setAttribute(d.getKey(), d.getValue());
    	}
		logger.debug("导航到模板登录页面："+template);
		return FTL;
	}
	
	/**
	 * 方法描述：导航到系统默认模板界面
	 * @param request
	 * @param response
	 */
	public static void forwardToDefaultMain(HttpServletRequest request,HttpServletResponse response){
		logger.info("导航到系统默认框架页面...");
		// Renders the main index template directly into the response and returns no result name.
		forwardToMainTemplate(request, response,"security/main/index.ftl");
	}
	
	/**
	 * 跳转到标准模板主页面
	 * @param request
	 * @param response
	 */
	public static void forwardToMainTemplate(HttpServletRequest request,HttpServletResponse response,String template){
		//通用模板参数
		try{
			// The template is loaded and decoded as UTF-8 from the shared configuration and its
			// cache.
			Template t=FREEMARKER_CONFIG.getTemplate(template,"utf-8");
			response.setContentType("text/html; charset=utf-8");
			Map<String,Object> data = new HashMap<String,Object>(V3CoreController.getCommonArgs(request));
			StringWriter sw = new StringWriter();
			// Output is rendered into a StringWriter first, so a template error stops before
			// anything is written to the response body.
			t.process(data, sw);
			response.getWriter().write(sw.toString());
			logger.debug("导航到模板框架页面:"+template);
		}catch(Exception ex){
			logger.warn(ex);
			// Any loading, rendering or writing failure is logged and rethrown unchecked, so the
			// caller must handle it.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * 跳转到默认登录页面
	 * @param request
	 * @param response
	 */
	public static void forwardToDefaultLogin(HttpServletRequest request,HttpServletResponse response,boolean useJcaptcha,String errorMessage){
		logger.info("导航到默认登录页面...");
		// Renders the main login template with the given captcha flag and error message.
		forwardToLoginTemplate(request, response, useJcaptcha, errorMessage, "security/main/login.ftl");
	}
	
	/**
	 * 跳转到模板登录页面
	 * @param request
	 * @param response
	 */
	public static void forwardToLoginTemplate(HttpServletRequest request,HttpServletResponse response,boolean useJcaptcha,String errorMessage,String template){
		//通用模板参数
		try{
			Template t=FREEMARKER_CONFIG.getTemplate(template,"utf-8");
			response.setContentType("text/html; charset=utf-8");
			Map<String,Object> data = new HashMap<String,Object>(V3CoreController.getCommonArgs(request));
			// Unlike forwardToLoginTemplate1, no public key parts are passed to the template.
			data.put("useJcaptcha", useJcaptcha);
			data.put("message",  errorMessage);
			StringWriter sw = new StringWriter();
			t.process(data, sw);
			response.getWriter().write(sw.toString());
			logger.debug("导航到模板登录页面："+template);
		}catch(Exception ex){
			logger.warn(ex);
			throw new RuntimeException(ex);
		}

	}

	/**
	 * 用户过期处理
	 * @throws IOException
	 */
	public String expired() throws IOException
	{

		return "success";
	}
	private LicenseValidation getLicenseValidation()
	{
		// The validation object is read from the servlet context, so every session shares it; it
		// is null when the attribute was never set.
		LicenseValidation result = (LicenseValidation)getRequest().getSession().getServletContext().getAttribute("_v3_license_validation");
		return result;
	}
	
	public String getForwordPage() {
		return forwordPage;
	}
}
