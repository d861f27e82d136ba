/*
 * Read-only view of a license: customer, type, product name, code and version, validity in days
 * and creation time.
 */
package net.drarara.v3.core.license;

import java.util.Date;

/**
 * 授权许可信息
 */
public interface Lic {

	String getCustomerName();

	String getType();

	String getProductName();

	String getProductCode();

	String getProductVersion();

	/** 有效天数 */
	int getValidDay();

	/** 创建时间 */
	Date getCreateTime();
}
