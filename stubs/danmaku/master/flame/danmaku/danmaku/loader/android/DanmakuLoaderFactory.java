// Replacement of DanmakuFlameMaster's DanmakuLoaderFactory (not served), written from
// LiveVideoActivity's calls: the "bili" loader reads an XML document for BiliDanmukuParser.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    /** A loader for the tag's format, or null for a tag it does not know. */
    public static ILoader create(String tag) {
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        return new ILoader() {
            private Document document;

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                try {
                    document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
                } catch (Exception e) {
                    throw new IllegalDataException(e);
                }
            }

            @Override
            public IDataSource<Document> getDataSource() {
                final Document loaded = document;
                return new IDataSource<Document>() {
                    @Override
                    public Document data() {
                        return loaded;
                    }
                };
            }
        };
    }
}
