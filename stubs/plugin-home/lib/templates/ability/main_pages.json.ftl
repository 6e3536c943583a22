{"src": ["pages/Index"]}
