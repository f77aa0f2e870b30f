/*
 * Supplies square grid cells for a list of ServiceType entries: either every entry (when isAll is
 * set) or a preview of at most seven entries followed by a fixed "all" cell. setContent replaces
 * the list and addContent appends to it, and each calls notifyDataSetChanged so the grid asks
 * getCount and then getView again. getCount stores its result in the size field, and the view
 * holder reads that field to spot the trailing "all" cell, so binding relies on getCount having
 * run for the current list. Each cell's edge is the MyApp screen width divided by num. Binding
 * also copies the id of the entry named 代金券 into a static MyApp field.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.app.MyApp;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.ServiceType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    private List<ServiceType> serviceTypeList;

    /**
     * Holds the most recent getCount result; in preview mode its last index marks the "all" cell.
     */
    private int size;

    /**
     * Number of cells across the screen width, used as a divisor, so it must not be zero; it
     * affects only cells inflated after it is set, because recycled views keep their size.
     */
    private int num = 4;

    private boolean isAll;

    public ServiceTypeAdapter(Context context, boolean isAll)
    {
        inflater = LayoutInflater.from(context);
        serviceTypeList = new ArrayList<>();
        this.isAll = isAll;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    /**
     * A null argument is swapped for an empty list, so getCount, getView and addContent never
     * dereference null.
     */
    public void setContent(List<ServiceType> serviceTypeList)
    {
        this.serviceTypeList = serviceTypeList;
        if (serviceTypeList == null)
            this.serviceTypeList = new ArrayList<ServiceType>();
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is current; a null argument is ignored and triggers no refresh.
     */
    public void addContent(List<ServiceType> serviceTypeList)
    {
        if (serviceTypeList != null)
        {
            this.serviceTypeList.addAll(serviceTypeList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        // Example: in preview mode 10 entries give 8 cells (seven entries plus "all"), 3 entries
        // give 4, and an empty list gives 1, only the "all" cell.
        if (isAll)
        {
            size = serviceTypeList.size();
        } else
        {
            // at most 7 types plus a trailing "all" cell
            size = serviceTypeList.size() > 7 ? 8 : serviceTypeList.size() + 1;
        }
        return size;
    }

    @Override
    public Object getItem(int position)
    {
        return serviceTypeList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder = null;
        if (view == null)
        {
            view = inflater.inflate(R.layout.item_gv_service_type, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Width and height are set equal, which makes the cell square; a 1080-pixel-wide
            // screen with num 4 gives 270-pixel cells.
            int size = MyApp.sWidthPix / num;
            layoutParams.width = size;
            layoutParams.height = size;
            view.setLayoutParams(layoutParams);
        } else
        {
            holder = (ViewHolder) view.getTag();
        }
        holder.setDate(position);
        return view;
    }

    class ViewHolder
    {
        ImageView imageViewIc;
        TextView textViewName;

        public ViewHolder(View v)
        {
            imageViewIc = (ImageView) v.findViewById(R.id.iv_service);
            textViewName = (TextView) v.findViewById(R.id.tv_name);
        }

        public void setDate(int position)
        {
            // In full mode every position maps directly to a list entry.
            if (isAll)
            {
                ServiceType serviceType = serviceTypeList.get(position);
                // Binding has a side effect: whenever the 代金券 entry is shown, its id is stored in
                // MyApp.serviceTicketId.
                if (serviceType.getName().equals("代金券"))
                {
                    MyApp.serviceTicketId = serviceType.getId();
                }
                textViewName.setText(serviceType.getName());
                // Loads the first icon URL asynchronously through Universal Image Loader, using
                // the shared options_image_bg display options.
                ImageLoader.getInstance().displayImage(serviceType.getIcon().get(0), imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
            } else
            {
                // The "all" cell is detected by comparing against size from the last getCount;
                // with 3 entries size is 4, so position 3 gets the fixed drawable and the 全部
                // label.
                if (position == size - 1)
                {
                    imageViewIc.setImageResource(R.drawable.ic_service_all);
                    textViewName.setText("全部");
                } else
                {
                    ServiceType serviceType = serviceTypeList.get(position);
                    if (serviceType.getName().equals("代金券"))
                    {
                        MyApp.serviceTicketId = serviceType.getId();
                    }
                    textViewName.setText(serviceType.getName());
                    ImageLoader.getInstance().displayImage(serviceType.getIcon().get(0), imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
                }
            }
        }
    }
}
