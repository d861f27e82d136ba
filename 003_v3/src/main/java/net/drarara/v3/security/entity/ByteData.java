/*
 * JPA entity for a blob of bytes with a type string and creation stamp in SEC_BYTE_DATA,
 * identified by a sequence-generated ID. Equality and hash depend only on the byte content, so two
 * rows with identical bytes but different IDs are equal.
 */
package net.drarara.v3.security.entity;

import java.io.Serializable;
import java.util.Arrays;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 二进制数据
 */
@Entity
@Table(name = "SEC_BYTE_DATA")
public class ByteData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * IDs come from SEC_BYTE_DATA_SEQ starting at 1000, with allocationSize 1 so each insert
	 * fetches one value from the sequence.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_BYTE_DATA_SEQ")
	@SequenceGenerator(name = "SEC_BYTE_DATA_SEQ", sequenceName = "SEC_BYTE_DATA_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	@Lob
	@Column(name = "BYTES_")
	private byte[] bytes;

	@Column(name = "TYPE_")
	private String type;

	@Column(name = "CREATESTAMP_")
	private Long createStamp;

	public ByteData() {
	}

	public ByteData(byte[] bytes) {
		this.bytes = bytes;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns the stored array itself, so changing its contents changes this entity's equality and
	 * hash.
	 */
	public byte[] getBytes() {
		return bytes;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getCreateStamp() {
		return createStamp;
	}

	public void setCreateStamp(Long createStamp) {
		this.createStamp = createStamp;
	}

	/**
	 * 只比较内容
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ByteData))
			return false;
		return Arrays.equals(bytes, ((ByteData) obj).getBytes());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
