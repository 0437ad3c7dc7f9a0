package com.callaria.module.ais.factory;

import com.callaria.module.ais.core.bean.param.PageParam;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.instance.QueryObject;
import com.callaria.module.ais.instance.SearchAttachment;
import com.callaria.module.ais.instance.SearchModuleObject;
import com.callaria.module.ais.service.AisIndexService;
import com.callaria.module.ais.service.AisSearchService;
import com.callaria.module.ais.service.ReindexDataProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Stands in for the client of the full-text search server (AIS, a separate program reached over
 * RMI, not to be had): its index and search services answer in this process over Apache Lucene
 * indexes under the install root, one folder per core ({work.dir}/ais/{core}), so that the web app
 * and the rebuild program, each in its own process, work on the same indexes. An object is one
 * document and each of its attachments another, found by the words of its title, its values and a
 * text attachment's content (a Chinese word as the run of its characters).
 */
public class AisRmiServicesFactory {
	private static final LocalServer SERVER = new LocalServer();

	public static AisSearchService getAisSearchService() {
		return SERVER;
	}

	public static AisIndexService getAisSyncIndexService() {
		return SERVER;
	}

	private static class LocalServer implements AisIndexService, AisSearchService {
		/** the fields of an object's own; its named values keep their names, and all its words are in TEXT */
		private static final String ID = "_id", OBJECT_ID = "_objectId", MODULE = "_moduleId", CLASS = "_classId",
				TYPE = "_type", CORE = "_coreName", TITLE = "_title", TEXT = "_text";
		private final Analyzer analyzer = new StandardAnalyzer();

		private static File root() {
			return new File(System.getProperty("work.dir", "."), "ais");
		}

		private static Directory directory(String core) throws IOException {
			return FSDirectory.open(new File(root(), core).toPath());
		}

		public void creatIndex(AbstractSearchObject object) throws AisServiceException {
			updateIndex(object);
		}

		public void updateIndex(AbstractSearchObject object) throws AisServiceException {
			SearchModuleObject o = (SearchModuleObject) object;
			if (o == null || o.getId() == null || o.getCoreName() == null)
				throw new AisServiceException("an object without id or core can't be indexed", null);
			write(o.getCoreName(), Writing.replace(o));
		}

		public void deleteIndex(String id) throws AisServiceException {
			File[] cores = root().listFiles();
			if (cores != null)
				for (File core : cores)
					deleteIndexByIdCore(id, core.getName());
		}

		public void deleteIndexByIdCore(String id, String coreName) throws AisServiceException {
			write(coreName, w -> w.deleteDocuments(new Term(OBJECT_ID, id)));
		}

		private interface Writing {
			void to(IndexWriter writer) throws IOException;

			static Writing replace(SearchModuleObject o) {
				return w -> {
					w.deleteDocuments(new Term(OBJECT_ID, o.getId()));
					w.addDocuments(documents(o));
				};
			}
		}

		private synchronized void write(String core, Writing writing) throws AisServiceException {
			Map<String, IndexWriter> writers = new HashMap<String, IndexWriter>();
			try {
				writing.to(writer(writers, core));
				finish(writers, null);
			} catch (IOException | RuntimeException e) {
				finish(writers, e);
			}
		}

		private IndexWriter writer(Map<String, IndexWriter> writers, String core) throws IOException {
			IndexWriter writer = writers.get(core);
			if (writer == null) {
				writer = new IndexWriter(directory(core), new IndexWriterConfig(analyzer));
				writers.put(core, writer);
			}
			return writer;
		}

		/** commits every writer, or with a failure rolls every one back and reports it */
		private static void finish(Map<String, IndexWriter> writers, Exception failure) throws AisServiceException {
			for (IndexWriter writer : writers.values())
				try {
					if (failure == null)
						writer.close();
					else
						writer.rollback();
				} catch (IOException e) {
					if (failure == null)
						failure = e;
				} finally {
					try {
						writer.getDirectory().close();
					} catch (IOException e) {
					}
				}
			if (failure != null)
				throw new AisServiceException("AIS index: " + failure, failure);
		}

		/** the object, then each attachment, as the documents of the index */
		private static List<Document> documents(SearchModuleObject o) throws IOException {
			List<Document> docs = new ArrayList<Document>();
			docs.add(document(o, o.getId(), o.getCoreName(), o.getTitle(), null));
			for (SearchAttachment a : o.getDocs())
				docs.add(document(a, o.getId(), o.getCoreName(), a.getFileName(), content(a)));
			return docs;
		}

		private static Document document(AbstractSearchObject o, String objectId, String core, String title,
				String content) {
			Document doc = new Document();
			String[][] own = { { ID, o.getId() }, { OBJECT_ID, objectId }, { MODULE, o.getModuleId() },
					{ CLASS, o.getClassId() }, { TYPE, o.getType() }, { CORE, core } };
			for (String[] field : own)
				if (field[1] != null)
					doc.add(new StringField(field[0], field[1], Store.YES));
			StringBuilder text = new StringBuilder();
			if (title != null) {
				doc.add(new TextField(TITLE, title, Store.YES));
				text.append(title).append('\n');
			}
			if (o.getPropertiesMap() != null)
				for (Map.Entry<String, Object> e : o.getPropertiesMap().entrySet())
					if (e.getValue() != null) {
						doc.add(new TextField(e.getKey(), e.getValue().toString(), Store.YES));
						text.append(e.getValue()).append('\n');
					}
			if (content != null)
				text.append(content);
			doc.add(new TextField(TEXT, text.toString(), Store.NO));
			return doc;
		}

		/** a text file's content in the charset its mime type names (UTF-8 when none); none for other files */
		private static String content(SearchAttachment a) throws IOException {
			InputStream in = a.getContentStream();
			if (in == null)
				return null;
			try {
				String mime = a.getMimeType() == null ? "" : a.getMimeType().toLowerCase();
				if (!mime.startsWith("text/"))
					return null;
				int at = mime.indexOf("charset=");
				return IOUtils.toString(in, at < 0 ? Charset.forName("UTF-8") : Charset.forName(mime.substring(at + 8).trim()));
			} finally {
				in.close();
			}
		}

		public synchronized void reindex(String moduleId, String classId, ReindexDataProvider provider)
				throws AisServiceException {
			Map<String, IndexWriter> writers = new HashMap<String, IndexWriter>();
			try {
				File[] cores = root().listFiles();
				if (cores != null)
					for (File core : cores)
						writer(writers, core.getName()).deleteDocuments(new Term(MODULE, moduleId));
				provider.init(moduleId, classId);
				if (provider.getReturnType() != 1)
					throw new IllegalArgumentException("the provider must hand on the objects as they are indexed");
				long size = provider.getObjectSize();
				int done = 0;
				for (int page = 0; done < size; page++) {
					List<AbstractSearchObject> objects = provider.importAisObject(page);
					if (objects == null || objects.isEmpty())
						break;
					for (AbstractSearchObject object : objects) {
						SearchModuleObject o = (SearchModuleObject) object;
						Writing.replace(o).to(writer(writers, o.getCoreName()));
					}
					done += objects.size();
				}
				finish(writers, null);
			} catch (IOException | RuntimeException e) {
				finish(writers, e);
			}
		}

		public List<Map<String, Object>> mergeSearch(QueryObject query, Object filter, PageParam page, Object sort,
				Object highlight) throws AisServiceException {
			List<IndexReader> readers = new ArrayList<IndexReader>();
			List<Directory> dirs = new ArrayList<Directory>();
			try {
				for (String core : query.getCoreNames()) {
					Directory dir = directory(core);
					dirs.add(dir);
					if (DirectoryReader.indexExists(dir))
						readers.add(DirectoryReader.open(dir));
				}
				List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
				if (readers.isEmpty())
					return hits;
				QueryParser parser = new QueryParser(TEXT, analyzer);
				parser.setSplitOnWhitespace(true);
				parser.setAutoGeneratePhraseQueries(true);
				parser.setDefaultOperator(QueryParser.Operator.AND);
				IndexSearcher searcher = new IndexSearcher(new MultiReader(readers.toArray(new IndexReader[0])));
				int from = (page.getPageNo() - 1) * page.getPageSize();
				ScoreDoc[] docs = searcher.search(parser.parse(query.getQuery()), from + page.getPageSize()).scoreDocs;
				for (int i = from; i < docs.length; i++)
					hits.add(hit(searcher.doc(docs[i].doc)));
				return hits;
			} catch (IOException | ParseException | RuntimeException e) {
				throw new AisServiceException("AIS search: " + e, e);
			} finally {
				for (IndexReader reader : readers)
					IOUtils.closeQuietly(reader);
				for (Directory dir : dirs)
					IOUtils.closeQuietly(dir);
			}
		}

		/** an object's own fields by their names, its named values in "properties" */
		private static Map<String, Object> hit(Document doc) {
			Map<String, Object> hit = new LinkedHashMap<String, Object>();
			Map<String, String> properties = new LinkedHashMap<String, String>();
			for (IndexableField f : doc.getFields())
				if (f.name().startsWith("_"))
					hit.put(f.name().substring(1), f.stringValue());
				else
					properties.put(f.name(), f.stringValue());
			hit.put("properties", properties);
			return hit;
		}
	}
}
