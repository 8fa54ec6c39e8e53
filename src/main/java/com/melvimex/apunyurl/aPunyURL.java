/*
 * Receives text shared to it through a send intent, asks a remote shortening service for shortened
 * forms of that text on a background thread, and parses the XML reply with XMLParserHandler into
 * an aPunyURLHelper holding a puny and an ASCII form. Preferences pick which form to use and
 * whether to share it, copy it, or open Settings when neither is enabled. The activity then
 * finishes, and toast routes every message to the UI thread because shortURL runs off it.
 */
package com.melvimex.apunyurl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.widget.Toast;

import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class aPunyURL extends Activity {
	aPunyURLHelper parsedData = new aPunyURLHelper();
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (Intent.ACTION_SEND.equals(intent.getAction()) && extras != null) {
            if (extras.containsKey(Intent.EXTRA_TEXT)) {
                    final String shareText = extras.getString(Intent.EXTRA_TEXT);
                    if (shareText != null) {
                    	// Network access has to stay off the main thread, so shortURL runs here
                    	// and reaches the UI only through toast and startActivity.
                    	new Thread() { public void run() { shortURL(shareText); } }.start();
                    }

            }

        }

    }

    /**
     * Requests the shortened forms of the given URL and shares or copies the selected one.
     */
    public void shortURL(String urlToShort){
    	try{
    		// The text is URL-encoded as UTF-8 so characters such as & or ? in the shared link do
    		// not break the query string.
    		URL sourceUrl = new URL("http://services.sapo.pt/PunyURL/GetCompressedURLByURL?url="+URLEncoder.encode(String.valueOf(urlToShort), "UTF-8"));

            //create the factory
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill in localName, which the handler compares
            // against "puny" and "ascii".
            factory.setNamespaceAware(true);
            //create a parser
            SAXParser parser = factory.newSAXParser();
            //create the reader (scanner)
            XMLReader xmlreader = parser.getXMLReader();
            //never resolve external entities
            xmlreader.setEntityResolver(new EntityResolver() {
                // Every external entity resolves to empty input, so nothing referenced by the
                // reply is fetched.
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            //instantiate our handler
            XMLParserHandler handler = new XMLParserHandler();
            //assign our handler
            xmlreader.setContentHandler(handler);
            //get our data through the url class
            InputSource is = new InputSource(sourceUrl.openStream());
                //perform the synchronous parse           
            try {
            	xmlreader.parse(is);
            } finally {
            	// Closing in finally releases the network stream even when parsing throws.
            	is.getByteStream().close();
            }
            //get the results
            parsedData = handler.getParsedData();
    			
    			SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	    	// With the default "puny" the puny form is used, and any other stored value
    	    	// selects the ASCII form.
    	    	String shortType = settings.getString("pref_gen_short","puny");
    	    	boolean share = settings.getBoolean("pref_share", true);
    	    	boolean copyToClipBoard = settings.getBoolean("pref_copy_clipboard", false);
    	    	
    	    	String urlGenerated = (shortType.equals("puny")) ? parsedData.getPuny():parsedData.getASCII();

    				// For example, with "puny" selected and a reply holding only an ascii element,
    				// urlGenerated is null and only the error toast appears.
    				if(urlGenerated==null){
    					toast(R.string.error, Toast.LENGTH_SHORT);
    				}else{
    					if(share){
    						Intent msg = new Intent(android.content.Intent.ACTION_SEND);
    		    			msg.setType("text/plain");
    		    			msg.putExtra(android.content.Intent.EXTRA_TEXT, urlGenerated);
    		    			startActivity(Intent.createChooser(msg, getResources().getText(R.string.share)));
    					}
    					if(copyToClipBoard){
    						copyAddrToClipboard(urlGenerated);
    					}
    	    			// With both outputs disabled the result would be lost, so Settings is
    	    			// opened instead.
    	    			if(!share&&!copyToClipBoard){
    	    				Intent sets = new Intent(this, Settings.class);
    		    				startActivity(sets);	
    	    			}
    				}  	    					
    				finish();
        } catch (Exception e) {
            // A malformed URL, network error or parse error all lead to a long error toast and
            // finish.
            toast(R.string.error, Toast.LENGTH_LONG);
            	finish();
        }
    }
    
    private void copyAddrToClipboard(String shareText){
		ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(shareText);
        toast(R.string.copied_to_clipboard, Toast.LENGTH_SHORT);
	}

    /**
     * The text is a string resource id, and runOnUiThread lets this be called from the worker
     * thread.
     */
    private void toast(final int text, final int duration) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), text, duration).show();
            }
        });
    }
}
