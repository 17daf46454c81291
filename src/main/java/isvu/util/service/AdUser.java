/*
 * Holds one user's data as a serializable bean: identity and organisational fields, a password,
 * and a second group of fields (newPassword, email, status, oznDrzava, uloga) with string
 * constants for uloga values. Each field has a plain getter and setter with no validation, so any
 * field may be null. IsvuUserManagementClient sends instances as request data and casts response
 * data back to this type, so the field set and serialVersionUID must match those of the service it
 * talks to.
 */
package isvu.util.service;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AdUser implements Serializable{
	
	/**
	 * Fixed so that streams written by the other side deserialize here; if the two sides hold
	 * different values, reading fails with InvalidClassException.
	 */
	private static final long serialVersionUID = -8692405859417022701L;

	// Uloge koje korisnik moze imati
	public static final String AZVO_NOVI_WEB_KORISNIK = "AZVO_NOVI_WEB_KORISNIK";
	public static final String AZVO_NOVI_STANDALONE_KORISNIK = "AZVO_NOVI_STANDALONE_KORISNIK";
	public static final String AZVO_WEB_KORISNIK_POSTAJE_STANDALONE = "AZVO_WEB_KORISNIK_POSTAJE_STANDALONE";
	public static final String AZVO_STANDALONE_KORISNIK_POSTAJE_WEB = "AZVO_STANDALONE_KORISNIK_POSTAJE_WEB";
	public static final String AZVO_RECEZENT = "AZVO_RECEZENT";
	public static final String AZVO_IZVJESTITELJ = "AZVO_IZVJESTITELJ";
	public static final String AZVO_KOORDINATOR_VISOKO_UCILISTE = "AZVO_KOORDINATOR_VISOKO_UCILISTE";
	public static final String AZVO_AUDITOR = "AZVO_AUDITOR";
	public static final String AZVO_AUDIT_KOORDINATOR_VISOKO_UCILISTE = "AZVO_AUDIT_KOORDINATOR_VISOKO_UCILISTE";
	
	/**
	 * None of the fields is transient, so default serialization writes every one of them into the
	 * stream, password and newPassword included.
	 */
	protected String ime;
    protected String prezime;
    protected Integer sifOrgJedSPravomIzmjene;
    protected String nazivOrgJedSPravomIzmjene;
    protected String password;
    protected String login;
    protected String jmbg;
    protected String oznakaOsobe;
    
    //AZVO--------------------------------------------------------
    protected String newPassword;
    protected String email;
    protected String status;
    protected String oznDrzava;
    protected String uloga;

    /**
     * Leaves every field null; the client fills only the fields a command needs, such as login and
     * password for a password check.
     */
    public AdUser() {  
    }
    
    /**
     * Parameter order differs from field order: oznakaOsobe comes third and login fourth. In the
     * test call, "PP024" becomes oznakaOsobe and "pperic2" becomes login. The fields from
     * newPassword to uloga stay null.
     */
    public AdUser(String ime, String prezime, String oznakaOsobe, String login, String jmbg, Integer sifOrgJedSPravomIzmjene, String nazivOrgJedSPravomIzmjene, String password) {  
    	this.ime=ime;
    	this.prezime=prezime;
        this.oznakaOsobe=oznakaOsobe;
        this.sifOrgJedSPravomIzmjene=sifOrgJedSPravomIzmjene;
        this.nazivOrgJedSPravomIzmjene=nazivOrgJedSPravomIzmjene;
        this.password=password;  
        this.login=login;
        this.jmbg=jmbg;
    }
    
    protected void readObject(ObjectInputStream ois)
		throws ClassNotFoundException, IOException {
	ois.defaultReadObject();
    }

    protected void writeObject(ObjectOutputStream oos)
    	throws IOException {
	oos.defaultWriteObject();
    }
    
    public String getIme() {
        return ime;
    }
    
    public void setIme(String ime) {  
        this.ime=ime;  
    }
    
    public String getPrezime() {
        return prezime;
    }
    
    public void setPrezime(String prezime) {  
        this.prezime=prezime;  
    }
    
    public Integer getSifOrgJedSPravomIzmjene() {
        return sifOrgJedSPravomIzmjene;
    }
    
    public void setSifOrgJedSPravomIzmjene(Integer sifOrgJedSPravomIzmjene) {  
        this.sifOrgJedSPravomIzmjene=sifOrgJedSPravomIzmjene;  
    }

    public String getNazivOrgJedSPravomIzmjene() {
        return nazivOrgJedSPravomIzmjene;
    }
    
    public void setNazivOrgJedSPravomIzmjene(String nazivOrgJedSPravomIzmjene) {  
        this.nazivOrgJedSPravomIzmjene=nazivOrgJedSPravomIzmjene;  
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {  
        this.password=password;  
    }
    
    public String getLogin() {
        return login;
    }
    
    public void setLogin(String login) {  
        this.login=login;
    }
    
	@Override
	public String toString(){
		StringBuffer buff=null;
		if( login!=null ){
			buff=new StringBuffer(login);
		}else{
			buff=new StringBuffer();
		}
		buff.append(" [");
		buff.append(ime);
		buff.append(" ");
		buff.append(prezime);
		buff.append("]");
		return buff.toString();
	}

	public String getJmbg() {
		return jmbg;
	}

	public void setJmbg(String jmbg) {
		this.jmbg = jmbg;
	}

	public String getOznakaOsobe() {
		return oznakaOsobe;
	}

	public void setOznakaOsobe(String oznakaOsobe) {
		this.oznakaOsobe = oznakaOsobe;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public String getEmail() {
		return email;
	}

	public String getStatus() {
		return status;
	}

	public String getOznDrzava() {
		return oznDrzava;
	}

	public String getUloga() {
		return uloga;
	}

	/**
	 * The client's changePassword sends the old password in password and the new one here, in the
	 * same object.
	 */
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setOznDrzava(String oznDrzava) {
		this.oznDrzava = oznDrzava;
	}

	public void setUloga(String uloga) {
		this.uloga = uloga;
	}

}
