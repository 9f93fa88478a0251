/*
 * Lists, reads, saves and removes contacts through accountApi. The two reads unwrap Data from a
 * successful reply. saveContact returns its reply only when Result is true, and deleteContact
 * passes the reply straight back.
 */
package com.sylanex.app.mall.api;

import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.ContactListEntity;
import com.sylanex.app.mall.entities.account.ContactsEntity;

import java.util.List;

/**
 * Contact calls through accountApi. Exceptions are printed and reported as null.
 */
public class ContactBusiness extends BaseBusiness{


    /**
     * 获取联系人列表
     */
    public List<ContactListEntity> getContactList()
    {
        // A null return covers three cases here: no reply, Result false, or a thrown call.
        try
        {
            BaseModel<List<ContactListEntity>> connectList=accountApi.getContactList();
            if(connectList!=null&&connectList.Result)
                return connectList.Data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     *保存联系人
     */
    public BaseEntity saveContact(ContactsEntity entity)
    {
        // Unlike deleteContact, a reply with Result false is dropped, so a non-null return always
        // has Result true.
        try
        {

            BaseEntity contactEntity=accountApi.saveContact(entity);
            if(contactEntity!=null&&contactEntity.Result)
                return  contactEntity;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     *获取联系人
     */
    public ContactsEntity getContact(int id)
    {
        // id passes straight to getContact, and Data is returned only when Result is true.
        try
        {

            BaseModel<ContactsEntity> contactEntity=accountApi.getContact(id);
            if(contactEntity!=null&&contactEntity.Result)
                return  contactEntity.Data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     *删除联系人
     */
    public BaseEntity deleteContact(int id)
    {
        // removeContact's reply is returned unchecked, leaving Result for the caller to read.
        try
        {

            return accountApi.removeContact(id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }
}
