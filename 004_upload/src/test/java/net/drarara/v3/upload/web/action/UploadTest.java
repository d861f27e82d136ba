/*
 * Drives the upload actions through a browser helper from WebTestSupport: an uploaded temp file is
 * checked in the JSON reply and on disk, then deleted twice; a delete path that climbs above the
 * upload root is refused; an anonymous upload lands on the login page.
 */
package net.drarara.v3.upload.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.drarara.v3.test.WebTestSupport;
import net.drarara.v3.upload.utils.UploadPreferencesUtils;

import org.junit.Test;

/**
 * 文件上传：上传后删除、拒绝删除上传根目录之外的文件、未登录不能上传
 */
public class UploadTest extends WebTestSupport {

	/**
	 * The file is marked deleteOnExit so it does not outlive the test run, and it is written as
	 * UTF-8 so its byte count matches the expected fileSize.
	 */
	private static File tempFile(String content) throws Exception {
		File file = File.createTempFile("upload-test", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void uploadThenDelete() throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		File source = tempFile("hello upload");
		JSONObject json = JSONObject.parseObject(b.upload("/upload/upload_uploadFile.action", "filedata", source));
		assertEquals(source.getName(), json.getString("realName"));
		assertEquals(".txt", json.getString("fileType"));
		// 12 is the UTF-8 byte length of "hello upload": 5 + 1 + 6.
		assertEquals(12L, json.getLongValue("fileSize"));
		String fileName = json.getString("fileName");
		// fileName in the reply is relative to the upload root, so appending it to the root path
		// gives the stored file.
		File stored = new File(UploadPreferencesUtils.getUploadRootPath() + fileName);
		assertTrue(stored.getPath(), stored.isFile());
		assertEquals("hello upload", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));

		assertEquals("success", b.post("/upload/upload_deleteFile.action", "filePath", fileName));
		assertFalse(stored.exists());
		// 已不存在的文件也答成功
		assertEquals("success", b.post("/upload/upload_deleteFile.action", "filePath", fileName));
	}

	@Test
	public void deleteOutsideRootRefused() throws Exception {
		// The file goes in the parent of the upload root, and the nanoTime suffix keeps runs from
		// clashing; the finally block removes it even if an assertion fails.
		File outside = new File(UploadPreferencesUtils.getUploadRootPath() + "/../upload-outside-" + System.nanoTime() + ".txt");
		Files.write(outside.toPath(), "keep".getBytes(StandardCharsets.UTF_8));
		try {
			Browser b = newBrowser().login("admin", "admin");
			assertEquals("文件删除失败", b.post("/upload/upload_deleteFile.action", "filePath", "/../" + outside.getName()));
			assertTrue(outside.exists());
		} finally {
			outside.delete();
		}
	}

	@Test
	public void anonymousUploadSentToLogin() throws Exception {
		Browser b = newBrowser();
		String answer = b.upload("/upload/upload_uploadFile.action", "filedata", tempFile("anonymous"));
		assertTrue(b.url, b.url.contains("/login.action"));
		assertFalse(answer, answer.contains("fileName"));
	}
}
