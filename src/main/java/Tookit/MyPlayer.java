package Tookit;

import android.content.Context;

import calvalix.AccountInfo;
import calvalix.SinoPlayer;

public class MyPlayer {
	private XunFeiPlayer xunFeiPlayer = null;
	private SinoPlayer sinoPlayer = null;
	private int playerId = 1;
	private Context context;
	public MyPlayer(Context context,int playId)
	{
		this.context = context;
		xunFeiPlayer = new XunFeiPlayer(context);
		sinoPlayer = new SinoPlayer(context,AccountInfo.getInstance());
		this.playerId = playId;
	}
	
	public XunFeiPlayer getXunFeiPlayer()
	{
		return xunFeiPlayer;
	}
	
	public SinoPlayer getSinoPlayer()
	{
		return sinoPlayer;
	}
	
	public void setContext(Context _context)
	{
		this.context = _context;
		sinoPlayer.setContext(context);
		// The XunFei dialog is built again on the new context when it is the player in use;
		// player 1 is refreshed from the recogniser's thread, where no dialog can be built.
		if (playerId == 2)
			xunFeiPlayer.setContext(context);
	}
	
	public boolean IsAutoPlay()
	{
		return xunFeiPlayer.IsAutoPlay();
	}
	
	public void setPlayerId(int id)
	{
		this.playerId = id;
	}
	
	public int getPlayerId()
	{
		return this.playerId ;
	}
	
	public void playText(String text)
	{
		switch (playerId) 
		{
		case 1:
			sinoPlayer.PlayText(text);
			break;
		case 2:
			xunFeiPlayer.PlayText(text);
			break;
		default:
			break;
		}
	}
	
	public void playText(String text,boolean IsChinese)
	{
		switch (playerId) 
		{
		case 1:
			sinoPlayer.PlayText(text,IsChinese);
			break;
		case 2:
			xunFeiPlayer.PlayText(text,IsChinese);
			break;
		default:
			break;
		}
	}
}
