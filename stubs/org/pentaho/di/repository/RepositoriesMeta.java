package org.pentaho.di.repository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.pentaho.di.core.database.DatabaseMeta;

/**
 * Stand-in for Kettle's repositories.xml: the database connections it declares. The file is
 * read from the working directory (the ETL bin directory, where the scheduler starts Kitchen).
 */
public class RepositoriesMeta {
    private List<DatabaseMeta> databases = new ArrayList<DatabaseMeta>();

    /**
     * False when the file is missing; a file that can't be parsed throws.
     */
    public boolean readData() throws Exception {
        databases.clear();
        // Only the working directory's file; Kettle tries its .kettle home first.
        File file = new File(System.getProperty("user.dir"), "repositories.xml");
        if (!file.exists())
            return false;
        Document doc = new SAXReader().read(file);
        for (Object el : doc.getRootElement().elements("connection"))
            databases.add(new DatabaseMeta((Element) el));
        return true;
    }

    public int nrDatabases() {
        return databases.size();
    }

    public DatabaseMeta getDatabase(int i) {
        return databases.get(i);
    }
}
