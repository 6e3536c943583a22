{"src": ["pages/${pageName}"]}
