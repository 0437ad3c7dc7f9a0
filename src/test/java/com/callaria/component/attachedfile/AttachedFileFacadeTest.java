/*
 * Configures the attachment facade with an iBatis client built from the classpath
 * sql-map-config.xml, over an in-memory H2 database in Oracle mode that the attachedfile.sql
 * script creates. If work.dir is not already set, it is pointed at target/coss. Uploads go through
 * a MultiPartRequestWrapper built on proxies that offer one upload field and one other field. The
 * tests then list, read and delete the stored files under AttachedFileFacade.BASEDIR and remove
 * their folders.
 */
package com.callaria.component.attachedfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.component.attachedfile.bean.AttachedFileBean;
import com.callaria.component.attachedfile.logic.AttachedFileFacadeImpl;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.struts2.dispatcher.multipart.MultiPartRequest;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

/** The attachment rules through the shipped iBatis map and schema script on H2, with files in the install root. */
public class AttachedFileFacadeTest {
	/**
	 * Shared by both tests; setUp gives it its client before any test runs.
	 */
	private static AttachedFileFacadeImpl facade = new AttachedFileFacadeImpl();

	@BeforeClass
	public static void setUp() throws Exception {
		// Keeps a work.dir that is already set, and sets it before the facade is configured below.
		System.setProperty("work.dir", System.getProperty("work.dir", new File("target/coss").getAbsolutePath()));
		// DriverManagerDataSource opens a new connection on each request, so DB_CLOSE_DELAY=-1 is
		// what keeps the named in-memory database alive from one connection to the next.
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:h2:mem:attachedfile;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		ResourceDatabasePopulator script = new ResourceDatabasePopulator();
		script.addScript(new FileSystemResource("src/main/webapp/WEB-INF/database/attachedfile.sql"));
		DatabasePopulatorUtils.execute(script, ds);
		SqlMapClientFactoryBean factory = new SqlMapClientFactoryBean();
		factory.setConfigLocation(new ClassPathResource("sql-map-config.xml"));
		factory.setDataSource(ds);
		factory.afterPropertiesSet();
		facade.setSqlMapClient(factory.getObject());
		// Runs after setSqlMapClient, so the facade is set up with its client already in place.
		facade.afterPropertiesSet();
	}

	/** A multipart request whose upload field holds the given files, sent under the given names. */
	private static MultiPartRequestWrapper upload(final String field, final File[] files, final String[] names) {
		// Answers only the methods handled below and returns null for every other method. getFile
		// returns the files only for the upload field, so "plainField" carries none;
		// getContentType always gives three types, the last null, matching the three slots used by
		// the tests.
		final MultiPartRequest parts = (MultiPartRequest) Proxy.newProxyInstance(AttachedFileFacadeTest.class.getClassLoader(),
				new Class[] { MultiPartRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						if (name.equals("getFileParameterNames"))
							return Collections.enumeration(Arrays.asList(field, "plainField"));
						if (name.equals("getFile"))
							return args[0].equals(field) ? files : null;
						if (name.equals("getFileNames"))
							return names;
						if (name.equals("getContentType"))
							return new String[] { "text/plain", "text/plain", null };
						return name.equals("getErrors") ? Collections.emptyList() : null;
					}
				});
		// Every request method returns null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(AttachedFileFacadeTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return null;
					}
				});
		return new MultiPartRequestWrapper(parts, request, null);
	}

	@Test
	public void uploadsKeepTheirNamesNumberedOnClashAndAreDeletedWithTheirFiles() throws Exception {
		// nanoTime makes the type unique, so earlier runs leave no clashing folder. The field
		// "__up_" + type is returned under the key type.
		String type = "test" + System.nanoTime() + ".attachFile";
		File a = File.createTempFile("upload", ".txt");
		FileUtils.writeStringToFile(a, "first", "UTF-8");
		File b = File.createTempFile("upload", ".txt");
		FileUtils.writeStringToFile(b, "second", "UTF-8");
		File dir = new File(AttachedFileFacade.BASEDIR, type);
		try {
			// the client's path is dropped, a field left empty gets no id, other fields are not uploads
			Map<String, String[]> ids = facade.uploadFileInWebWork(upload("__up_" + type, new File[] { a, b, null },
					new String[] { "C:\\docs\\报告.txt", "报告.txt", null }));
			assertEquals(Collections.singleton(type), ids.keySet());
			String[] fileIds = ids.get(type);
			assertEquals(3, fileIds.length);
			assertNull(fileIds[2]);

			List<?> files = facade.getFiles4Web(new String[] { fileIds[0], fileIds[1] }, "http://host/itsm");
			assertEquals(2, files.size());
			// The list comes back with the second upload at index 0, so index 1 holds the first
			// one.
			AttachedFileBean first = (AttachedFileBean) files.get(1), second = (AttachedFileBean) files.get(0);
			assertEquals("报告.txt", first.getFileName());
			assertEquals("报告(1).txt", second.getFileName());
			assertEquals("/" + type, first.getFilePath());
			assertEquals("text/plain", first.getFileType());
			// The URL is the base plus /_uploadedFiles_, then the file path, then the stored name.
			assertEquals("http://host/itsm/_uploadedFiles_/" + type + "/报告(1).txt", second.getContextUrl());
			assertEquals("second", FileUtils.readFileToString(new File(dir, "报告(1).txt"), "UTF-8"));

			// Deleting an id also removes that file from disk, while its numbered neighbour stays.
			facade.deleteFile(new String[] { fileIds[0] });
			assertFalse(new File(dir, "报告.txt").exists());
			assertTrue(new File(dir, "报告(1).txt").exists());
			// Of the three ids, the deleted one and the null one give no bean, so only one is
			// returned.
			assertEquals(1, facade.getFiles4Web(fileIds, "").size());
			// An empty id array is accepted without error.
			facade.deleteFile(new String[0]);
		} finally {
			a.delete();
			b.delete();
			FileUtils.deleteDirectory(dir);
		}
	}

	@Test
	public void aFileByUrlIsFetchedIntoTheUriFolderAndAnUnreachableOneGivesNoId() throws Exception {
		File source = File.createTempFile("uri", ".txt");
		FileUtils.writeStringToFile(source, "by url", "UTF-8");
		// A file: URI is fetched into the /uri folder under the source's own name.
		String id = facade.uploadUriFile(source.toURI().toString());
		AttachedFileBean file = (AttachedFileBean) facade.getFiles4Web(new String[] { id }, "").get(0);
		File stored = new File(AttachedFileFacade.BASEDIR + file.getFilePath(), file.getFileName());
		assertEquals("/uri", file.getFilePath());
		assertEquals(source.getName(), file.getFileName());
		assertEquals("by url", FileUtils.readFileToString(stored, "UTF-8"));
		facade.deleteFile(new String[] { id });
		assertFalse(stored.exists());
		source.delete();

		// A URI pointing to a file that does not exist gives a null id instead of an exception.
		assertNull(facade.uploadUriFile(new File(source.getParentFile(), "missing" + System.nanoTime()).toURI().toString()));
	}
}
