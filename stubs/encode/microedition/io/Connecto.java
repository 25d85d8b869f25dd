// Stand-in for encode.microedition.io.Connecto, which no registry serves: hands on to
// javax.microedition.io.Connector.
package encode.microedition.io;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

public final class Connecto {
    public static Connection open(String url) throws IOException {
        return Connector.open(url);
    }
}
