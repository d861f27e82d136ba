package net.drarara.v3.core.license;

/**
 * 授权许可校验（由应用上下文属性"_v3_license_validation"提供）
 */
public interface LicenseValidation {

	/** 授权许可是否有效 */
	boolean isValid();

	/** 校验提示信息 */
	String getValidationMessage();

	/** 授权许可 */
	Lic getLicense();

	/** 当前授权码 */
	String getAuthcationString();

	/** 激活码 */
	int getActiveCode();

	/** 剩余有效天数 */
	int getValidationDays();

	/** 校验结果代码 */
	int getValidationResult();

	/** 校验授权码 */
	boolean valitAuthcation(String authcation);

	/** 保存新的授权码 */
	void updateAuthcation(String authcation);
}
